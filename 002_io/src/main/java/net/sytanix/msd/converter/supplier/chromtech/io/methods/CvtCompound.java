/*
 * Mutable record of one compound line with a retention time, q1 and q3 with their resolutions,
 * collision energy, an id and two further values, all filled through setters after the default
 * constructor. TransitionMerger collects every retention time as a range marker and matches the id
 * plus the truncated q1, q3 and collision energy against its component keys.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class CvtCompound implements ICvtCompound
{

	/**
	 * Defaults to 0 until set. TransitionMerger puts it in a TreeSet, so repeated times count once
	 * as markers.
	 */
	private int retentionTime;
	private double q1;
	private double q1Resolution;
	private double q3;
	private double q3Resolution;
	private double collisionEnergy;
	/**
	 * Null until setId runs. TransitionMerger calls getId().equals, so the id must be set before
	 * matching.
	 */
	private String id;
	private double convertToSim;
	private int simNumber;

	@Override
	public int getRetentionTime()
	{

		return retentionTime;
	}

	@Override
	public void setRetentionTime(int retentionTime)
	{

		this.retentionTime = retentionTime;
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
	public String getId()
	{

		return id;
	}

	@Override
	public void setId(String id)
	{

		this.id = id;
	}

	@Override
	public double getConvertToSim()
	{

		return convertToSim;
	}

	@Override
	public void setConvertToSim(double convertToSim)
	{

		this.convertToSim = convertToSim;
	}

	@Override
	public int getSimNumber()
	{

		return simNumber;
	}

	@Override
	public void setSimNumber(int simNumber)
	{

		this.simNumber = simNumber;
	}
}
