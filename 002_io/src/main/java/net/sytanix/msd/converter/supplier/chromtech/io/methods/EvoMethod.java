/*
 * Mutable holder for a method's settings and its list of compound entries.
 * TransitionMerger.extract(IEvoMethod) walks getEvoCompounds twice, first to collect start times
 * and then to build keys and retention ranges.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.ArrayList;
import java.util.List;

public class EvoMethod implements IEvoMethod
{

	private String ionizationMode;
	private int solventDelay;
	/**
	 * Stored as double, unlike the int detector voltage in EvoInfo.
	 */
	private double detectorVoltage;
	private String detectorVoltageCalculation;
	private int acquisitionTime;
	/**
	 * Created with the object, so the getter never returns null. The list itself is returned, so
	 * callers add compounds directly to it, and an empty list adds nothing to TransitionMerger.
	 */
	private List<IEvoCompound> evoCompounds = new ArrayList<IEvoCompound>();

	@Override
	public String getIonizationMode()
	{

		return ionizationMode;
	}

	@Override
	public void setIonizationMode(String ionizationMode)
	{

		this.ionizationMode = ionizationMode;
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
	public double getDetectorVoltage()
	{

		return detectorVoltage;
	}

	@Override
	public void setDetectorVoltage(double detectorVoltage)
	{

		this.detectorVoltage = detectorVoltage;
	}

	@Override
	public String getDetectorVoltageCalculation()
	{

		return detectorVoltageCalculation;
	}

	@Override
	public void setDetectorVoltageCalculation(String detectorVoltageCalculation)
	{

		this.detectorVoltageCalculation = detectorVoltageCalculation;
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

	@Override
	public List<IEvoCompound> getEvoCompounds()
	{

		return evoCompounds;
	}
}
