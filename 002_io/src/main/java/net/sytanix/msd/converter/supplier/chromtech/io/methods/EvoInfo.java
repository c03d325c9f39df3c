/*
 * Mutable bean for method header values: a version, the dynamic flag, solvent delay, detector
 * voltage settings, ionization mode and acquisition time. Each has a plain getter and setter with
 * no validation, and every field keeps its Java default of zero or false until set. Unlike
 * EvoMethod, ionization mode and detector voltage are ints here. The voltage is split into a
 * value, a relative flag and a total.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class EvoInfo implements IEvoInfo
{

	private int version;
	private boolean dynamicMRM;
	private int solventDelay;
	private int detectorVoltage;
	/**
	 * The three voltage fields are stored independently, so setting this flag leaves
	 * detectorVoltage and detectorVoltageTotal unchanged.
	 */
	private boolean relativeDetectorVoltage;
	private int detectorVoltageTotal;
	private int ionizationMode;
	private int acquisitionTime;

	@Override
	public int getVersion()
	{

		return version;
	}

	@Override
	public void setVersion(int version)
	{

		this.version = version;
	}

	@Override
	public boolean isDynamicMRM()
	{

		return dynamicMRM;
	}

	@Override
	public void setDynamicMRM(boolean dynamicMRM)
	{

		this.dynamicMRM = dynamicMRM;
	}

	@Override
	public int getSolventDelay()
	{

		return solventDelay;
	}

	@Override
	public void setSolventDelay(int solventDelay)
	{

		this.solventDelay = solventDelay;
	}

	@Override
	public int getDetectorVoltage()
	{

		return detectorVoltage;
	}

	@Override
	public void setDetectorVoltage(int detectorVoltage)
	{

		this.detectorVoltage = detectorVoltage;
	}

	@Override
	public boolean isRelativeDetectorVoltage()
	{

		return relativeDetectorVoltage;
	}

	@Override
	public void setRelativeDetectorVoltage(boolean relativeDetectorVoltage)
	{

		this.relativeDetectorVoltage = relativeDetectorVoltage;
	}

	@Override
	public int getDetectorVoltageTotal()
	{

		return detectorVoltageTotal;
	}

	@Override
	public void setDetectorVoltageTotal(int detectorVoltageTotal)
	{

		this.detectorVoltageTotal = detectorVoltageTotal;
	}

	@Override
	public int getIonizationMode()
	{

		return ionizationMode;
	}

	@Override
	public void setIonizationMode(int ionizationMode)
	{

		this.ionizationMode = ionizationMode;
	}

	@Override
	public int getAcquisitionTime()
	{

		return acquisitionTime;
	}

	@Override
	public void setAcquisitionTime(int acquisitionTime)
	{

		this.acquisitionTime = acquisitionTime;
	}
}
