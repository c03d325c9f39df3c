/*
 * Mutable method-level settings, with the ionization mode and the detector voltage calculation
 * held as text, plus the list of acquisition groups. MethodSupport hands a whole instance to the
 * transition merger when the method is not dynamic.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.List;

public interface IEvoMethod {

	String getIonizationMode();

	void setIonizationMode(String ionizationMode);

	int getSolventDelay();

	void setSolventDelay(int solventDelay);

	double getDetectorVoltage();

	void setDetectorVoltage(double detectorVoltage);

	String getDetectorVoltageCalculation();

	void setDetectorVoltageCalculation(String detectorVoltageCalculation);

	int getAcquisitionTime();

	void setAcquisitionTime(int acquisitionTime);

	List<IEvoCompound> getEvoCompounds();
}
