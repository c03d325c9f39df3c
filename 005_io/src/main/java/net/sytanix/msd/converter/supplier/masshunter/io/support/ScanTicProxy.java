/*
 * Mutable holder for one scan's intensity array, initial and delta time-of-flight values, default
 * calibration and a condensed flag, filled through setters and read back through getters.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

public class ScanTicProxy implements IScanTicProxy {

	/**
	 * Until set, intensities and defaultCalibration are null, both time-of-flight values are 0.0
	 * and condensed is false.
	 */
	private float[] intensities;
	private double initialTimeOfFlight;
	private double deltaTimeOfFlight;
	private DefaultCalibration defaultCalibration;
	private boolean condensed;

	@Override
	public float[] getIntensities() {

		return intensities;
	}

	/**
	 * Stores the caller's array reference without copying, so later writes to that array show
	 * through getIntensities.
	 */
	@Override
	public void setIntensities(float[] intensities) {

		this.intensities = intensities;
	}

	@Override
	public double getInitialTimeOfFlight() {

		return initialTimeOfFlight;
	}

	@Override
	public void setInitialTimeOfFlight(double initialTimeOfFlight) {

		this.initialTimeOfFlight = initialTimeOfFlight;
	}

	@Override
	public double getDeltaTimeOfFlight() {

		return deltaTimeOfFlight;
	}

	@Override
	public void setDeltaTimeOfFlight(double deltaTimeOfFlight) {

		this.deltaTimeOfFlight = deltaTimeOfFlight;
	}

	@Override
	public DefaultCalibration getDefaultCalibration() {

		return defaultCalibration;
	}

	@Override
	public void setDefaultCalibration(DefaultCalibration defaultCalibration) {

		this.defaultCalibration = defaultCalibration;
	}

	@Override
	public boolean isCondensed() {

		return condensed;
	}

	/**
	 * The parameter name differs from the field, but it sets the same flag that isCondensed
	 * returns.
	 */
	@Override
	public void setCondensed(boolean condensedPointList) {

		this.condensed = condensedPointList;
	}
}
