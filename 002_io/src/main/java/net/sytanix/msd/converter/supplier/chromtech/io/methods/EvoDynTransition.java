/*
 * Mutable bean for one transition of a dynamic compound entry. TransitionMerger takes only
 * transitions whose used value is -1, and it truncates q1, q3 and collision energy to int to form
 * the component key.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class EvoDynTransition implements IEvoDynTransition
{

	private double q1;
	private double q3;
	private double collisionEnergy;
	/**
	 * Defaults to 0, so a transition is skipped by TransitionMerger until setUsed(-1) is called.
	 */
	private int used;
	private double q1Resolution;
	private double q3Resolution;
	/**
	 * Set false in the constructor, the same as the boolean default, and only the setter changes
	 * it.
	 */
	private boolean enhancedByDwellTime;

	public EvoDynTransition()
	{
		enhancedByDwellTime = false;
	}

	@Override
	public double getQ1()
	{

		return q1;
	}

	@Override
	public void setQ1(double q1)
	{

		this.q1 = q1;
	}

	@Override
	public double getQ3()
	{

		return q3;
	}

	@Override
	public void setQ3(double q3)
	{

		this.q3 = q3;
	}

	@Override
	public double getCollisionEnergy()
	{

		return collisionEnergy;
	}

	@Override
	public void setCollisionEnergy(double collisionEnergy)
	{

		this.collisionEnergy = collisionEnergy;
	}

	@Override
	public int getUsed()
	{

		return used;
	}

	@Override
	public void setUsed(int used)
	{

		this.used = used;
	}

	@Override
	public double getQ1Resolution()
	{

		return q1Resolution;
	}

	@Override
	public void setQ1Resolution(double q1Resolution)
	{

		this.q1Resolution = q1Resolution;
	}

	@Override
	public double getQ3Resolution()
	{

		return q3Resolution;
	}

	@Override
	public void setQ3Resolution(double q3Resolution)
	{

		this.q3Resolution = q3Resolution;
	}

	@Override
	public boolean isEnhancedByDwellTime()
	{

		return enhancedByDwellTime;
	}

	@Override
	public void setEnhancedByDwellTime(boolean enhancedByDwellTime)
	{

		this.enhancedByDwellTime = enhancedByDwellTime;
	}
}
