/*
 * Mutable holder for one scan's float intensities together with an initial and a delta
 * time-of-flight value, the default calibration and a condensed flag. Every value has a setter, so
 * one instance can be filled step by step before it is read.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

public interface IScanTicProxy {

	float[] getIntensities();

	void setIntensities(float[] intensities);

	double getInitialTimeOfFlight();

	void setInitialTimeOfFlight(double initialTimeOfFlight);

	double getDeltaTimeOfFlight();

	void setDeltaTimeOfFlight(double deltaTimeOfFlight);

	DefaultCalibration getDefaultCalibration();

	void setDefaultCalibration(DefaultCalibration defaultCalibration);

	boolean isCondensed();

	void setCondensed(boolean condensed);
}
