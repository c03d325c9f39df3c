/*
 * Value key made of three ints that TransitionMerger uses in its HashMap to group component values
 * sharing the same truncated q1, q3 and collision energy. equals and hashCode both cover all three
 * fields, so keys built from the same numbers reach the same entry.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class ComponentKey
{

	private int q1;
	private int q3;
	private int collisionEnergy;

	public ComponentKey(int q1, int q3, int collisionEnergy)
	{
		this.q1 = q1;
		this.q3 = q3;
		this.collisionEnergy = collisionEnergy;
	}

	public int getQ1()
	{

		return q1;
	}

	public int getQ3()
	{

		return q3;
	}

	public int getCollisionEnergy()
	{

		return collisionEnergy;
	}

	@Override
	public boolean equals(Object o)
	{

		if(this == o) {
			return true;
		}
		if(o == null) {
			return false;
		}
		if(getClass() != o.getClass()) {
			return false;
		}
		ComponentKey key = (ComponentKey)o;
		if(this.q1 == key.getQ1() && this.q3 == key.getQ3() && this.collisionEnergy == key.getCollisionEnergy()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode()
	{

		// The Integer hashes equal the int values, so (100, 50, 20) gives 700 + 550 + 260 = 1510.
		// Different keys may collide, and equals decides.
		return 7 * Integer.valueOf(q1).hashCode() + 11 * Integer.valueOf(q3).hashCode() + 13 * Integer.valueOf(collisionEnergy).hashCode();
	}

	@Override
	public String toString()
	{

		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getName());
		builder.append("[");
		builder.append("q1=" + q1);
		builder.append(",");
		builder.append("q3=" + q3);
		builder.append(",");
		builder.append("collisionEnergy=" + collisionEnergy);
		builder.append("]");
		//
		return builder.toString();
	}
}
