/*
 * Mutable bean for one compound entry, with every field starting at an empty string or zero, so no
 * getter returns null before the setters run. TransitionMerger builds an IonTransition and a
 * component key from the group name, first q1 and q3 masses, collision energy and both
 * resolutions. It then gives each component value a retention range that runs from this start time
 * to the next higher start time among all entries.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class EvoCompound implements IEvoCompound
{

	private String groupName = "";
	/**
	 * Range start. With start times 120, 300 and 450 in one method, the entry at 300 covers 300 up
	 * to 450, and the entry at 450 stays open-ended at Integer.MAX_VALUE.
	 */
	private int startTime = 0; // retention time
	/**
	 * In TransitionMerger the first masses feed the transition and its key, while the last masses
	 * are only stored here.
	 */
	private double q1FirstMass = 0.0d;
	private double q1LastMass = 0.0d;
	private double q1Resolution = 0.0d;
	private double q3FirstMass = 0.0d;
	private double q3LastMass = 0.0d;
	private double q3Resolution = 0.0d;
	/**
	 * Passed into an IonTransition, whose collision energy is then cast to int for the component
	 * key, so fractional parts do not separate keys.
	 */
	private double collisionEnergy = 0.0d;
	private double cycles = 0.0d;
	private double deltaEMV = 0.0d;
	private int scantime = 0;
	private String scanMode = "";

	@Override
	public String getGroupName()
	{

		return groupName;
	}

	@Override
	public void setGroupName(String groupName)
	{

		this.groupName = groupName;
	}

	@Override
	public int getStartTime()
	{

		return startTime;
	}

	@Override
	public void setStartTime(int startTime)
	{

		this.startTime = startTime;
	}

	@Override
	public double getQ1FirstMass()
	{

		return q1FirstMass;
	}

	@Override
	public void setQ1FirstMass(double q1FirstMass)
	{

		this.q1FirstMass = q1FirstMass;
	}

	@Override
	public double getQ1LastMass()
	{

		return q1LastMass;
	}

	@Override
	public void setQ1LastMass(double q1LastMass)
	{

		this.q1LastMass = q1LastMass;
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
	public double getQ3FirstMass()
	{

		return q3FirstMass;
	}

	@Override
	public void setQ3FirstMass(double q3FirstMass)
	{

		this.q3FirstMass = q3FirstMass;
	}

	@Override
	public double getQ3LastMass()
	{

		return q3LastMass;
	}

	@Override
	public void setQ3LastMass(double q3LastMass)
	{

		this.q3LastMass = q3LastMass;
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
	public double getCycles()
	{

		return cycles;
	}

	@Override
	public void setCycles(double cycles)
	{

		this.cycles = cycles;
	}

	@Override
	public double getDeltaEMV()
	{

		return deltaEMV;
	}

	@Override
	public void setDeltaEMV(double deltaEMV)
	{

		this.deltaEMV = deltaEMV;
	}

	@Override
	public int getScantime()
	{

		return scantime;
	}

	@Override
	public void setScantime(int scantime)
	{

		this.scantime = scantime;
	}

	@Override
	public String getScanMode()
	{

		return scanMode;
	}

	@Override
	public void setScanMode(String scanMode)
	{

		this.scanMode = scanMode;
	}
}
