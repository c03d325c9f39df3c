/*
 * Contract for the shared state of one import. It holds key-to-element-list maps for the scan
 * schema and for its X-specific counterpart, and the parsed time segments, sample info, ion
 * records, devices and default mass calibration. It also holds the chromatogram being filled, the
 * MSD and ICP scan entry lists, a base file directory and a profile m/z start and stop. Three
 * device-based queries report how intensities are stored and which instrument kind is present.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.util.List;
import java.util.Map;

import net.sytanix.msd.converter.supplier.masshunter.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultMassCalibration;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Devices;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.IonRecords;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.SampleInfo;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.TimeSegments;

public interface IImportSupport {

	Map<String, List<IElement>> getElementTypeMap();

	Map<String, List<IElement>> getElementTypeXSpecificMap();

	TimeSegments getTimeSegments();

	void setTimeSegments(TimeSegments timeSegments);

	SampleInfo getSampleInfo();

	void setSampleInfo(SampleInfo sampleInfo);

	IonRecords getIonRecords();

	void setIonRecords(IonRecords ionRecords);

	Devices getDevices();

	void setDevices(Devices devices);

	DefaultMassCalibration getDefaultMassCalibration();

	void setDefaultMassCalibration(DefaultMassCalibration defaultMassCalibration);

	/**
	 * In ImportSupport these three answers are computed from getDevices() on each call, so they
	 * depend on the devices having been filled first.
	 */
	boolean isIntensityStoredAsFloat();

	boolean isQuadrupoleTimeOfFlightSystem();

	boolean isTandemQuadrupoleSystem();

	IVendorChromatogram getChromatogram();

	List<IScanEntryMSD> getScanEntriesMSD();

	List<IScanEntryICP> getScanEntriesICP();

	String getBaseFileDirectory();

	void setBaseFileDirectory(String baseFileDirectory);

	double getProfileStartMZ();

	void setProfileStartMZ(double profileStartMZ);

	double getProfileStopMZ();

	void setProfileStopMZ(double profileStopMZ);
}
