/*
 * Mutable top-level method information: a version, a dynamic MRM flag, a solvent delay, and a
 * detector voltage that is either absolute or relative, plus a total. It also holds an int
 * ionization mode code and an acquisition time. MethodSupport reads isDynamicMRM to choose which
 * merge path runs.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public interface IEvoInfo {

	int getVersion();

	void setVersion(int version);

	boolean isDynamicMRM();

	void setDynamicMRM(boolean dynamicMRM);

	int getSolventDelay();

	void setSolventDelay(int solventDelay);

	int getDetectorVoltage();

	void setDetectorVoltage(int detectorVoltage);

	boolean isRelativeDetectorVoltage();

	void setRelativeDetectorVoltage(boolean relativeDetectorVoltage);

	int getDetectorVoltageTotal();

	void setDetectorVoltageTotal(int detectorVoltageTotal);

	int getIonizationMode();

	void setIonizationMode(int ionizationMode);

	int getAcquisitionTime();

	void setAcquisitionTime(int acquisitionTime);
}
