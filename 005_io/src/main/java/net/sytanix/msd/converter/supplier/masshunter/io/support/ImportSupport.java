/*
 * Holds the state shared across one MassHunter import: schema element lists keyed by name, the
 * parsed metadata objects, the chromatogram being built and the MSD and ICP scan entry lists. The
 * constructor gives every field except the base directory and the profile m/z range an empty
 * object, so getters return non-null values unless a setter stores null. The element maps, scan
 * lists and chromatogram have no setters, and callers fill the returned objects in place. The
 * three device checks walk the devices list on each call, so they always reflect the devices last
 * set.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytanix.msd.converter.supplier.masshunter.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultMassCalibration;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DeviceType;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Devices;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.IonRecords;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.SampleInfo;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.TimeSegments;

public class ImportSupport implements IImportSupport {

	/*
	 * The key was used to save information in a map.
	 * The list element contains the corresponding element tags
	 * needed later for parsing.
	 */
	private Map<String, List<IElement>> elementTypeMap;
	/**
	 * Same key-to-element-list layout as elementTypeMap, kept in a separate map so X-specific
	 * entries and main entries cannot overwrite each other on an equal key.
	 */
	private Map<String, List<IElement>> elementTypeXSpecificMap;
	private TimeSegments timeSegments;
	private SampleInfo sampleInfo;
	private IonRecords ionRecords;
	private Devices devices;
	private DefaultMassCalibration defaultMassCalibration;
	private IVendorChromatogram chromatogram;
	private List<IScanEntryMSD> scanEntriesMSD;
	private List<IScanEntryICP> scanEntriesICP;
	/**
	 * The only object field without a default: it stays null until setBaseFileDirectory is called.
	 */
	private String baseFileDirectory;
	/**
	 * Start and stop both begin at 0.0, giving an empty m/z range until the setters are called.
	 */
	private double profileStartMZ = 0.0d;
	private double profileStopMZ = 0.0d;

	public ImportSupport() {

		elementTypeMap = new HashMap<>();
		elementTypeXSpecificMap = new HashMap<>();
		timeSegments = new TimeSegments();
		sampleInfo = new SampleInfo();
		ionRecords = new IonRecords();
		devices = new Devices();
		defaultMassCalibration = new DefaultMassCalibration();
		// Callers receive this same instance from getChromatogram and fill it; no setter can
		// replace it.
		chromatogram = new VendorChromatogram();
		// Both scan lists start empty and grow only through the lists returned by the getters.
		scanEntriesMSD = new ArrayList<IScanEntryMSD>();
		scanEntriesICP = new ArrayList<IScanEntryICP>();
	}

	/**
	 * Returns the live map, so element lists added by a caller are seen by every later caller.
	 */
	@Override
	public Map<String, List<IElement>> getElementTypeMap() {

		return elementTypeMap;
	}

	@Override
	public Map<String, List<IElement>> getElementTypeXSpecificMap() {

		return elementTypeXSpecificMap;
	}

	@Override
	public TimeSegments getTimeSegments() {

		return timeSegments;
	}

	@Override
	public void setTimeSegments(TimeSegments timeSegments) {

		// Replaces the default instance outright; passing null makes getTimeSegments return null.
		this.timeSegments = timeSegments;
	}

	@Override
	public SampleInfo getSampleInfo() {

		return sampleInfo;
	}

	@Override
	public void setSampleInfo(SampleInfo sampleInfo) {

		this.sampleInfo = sampleInfo;
	}

	@Override
	public IonRecords getIonRecords() {

		return ionRecords;
	}

	@Override
	public void setIonRecords(IonRecords ionRecords) {

		this.ionRecords = ionRecords;
	}

	@Override
	public Devices getDevices() {

		return devices;
	}

	@Override
	public void setDevices(Devices devices) {

		this.devices = devices;
	}

	@Override
	public DefaultMassCalibration getDefaultMassCalibration() {

		return defaultMassCalibration;
	}

	@Override
	public void setDefaultMassCalibration(DefaultMassCalibration defaultMassCalibration) {

		this.defaultMassCalibration = defaultMassCalibration;
	}

	/**
	 * Walks the devices in list order and stops at the first type 5 device whose serial number is
	 * not "0"; with no such device the answer is false, meaning integer intensities.
	 */
	@Override
	public boolean isIntensityStoredAsFloat() {

		/*
		 * The detector values can be stored as integer values or floating point values.
		 */
		boolean result = false;
		//
		for(DeviceType deviceType : devices.getDevice()) {
			//
			if(deviceType.getType() == 5) {
				// The comparison is exact text equality, so a serial of "00" is not "0" and marks
				// the intensities as float.
				String serialNumber = deviceType.getSerialNumber();
				/*
				 * A device of type 5 with a serial number other than "0"
				 * stores the intensities as floating point values.
				 */
				if(!serialNumber.equals("0")) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isQuadrupoleTimeOfFlightSystem() {

		boolean result = false;
		//
		for(DeviceType deviceType : devices.getDevice()) {
			/*
			 * Name = QuadrupoleTimeOfFlight|QTOF
			 * Type = 6
			 */
			if((deviceType.getName().equals(IMassHunterTags.QTOF_I) || deviceType.getName().equals(IMassHunterTags.QTOF_II)) && deviceType.getType() == IMassHunterTags.QTOF_TYPE) {
				// Name and type must both match: a device named "QTOF" with type 6 gives true,
				// while the same name with type 5 is skipped.
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean isTandemQuadrupoleSystem() {

		boolean result = false;
		//
		for(DeviceType deviceType : devices.getDevice()) {
			/*
			 * Name = TandemQuadrupole
			 */
			if(deviceType.getName().equals(IMassHunterTags.TANDEM_QUADRUPOL)) {
				// Only the name is tested here, unlike the time-of-flight check, which also
				// requires the type code.
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public IVendorChromatogram getChromatogram() {

		return chromatogram;
	}

	@Override
	public List<IScanEntryMSD> getScanEntriesMSD() {

		// Returns the live list, so scan entries added here are visible to every later reader of
		// this object.
		return scanEntriesMSD;
	}

	@Override
	public List<IScanEntryICP> getScanEntriesICP() {

		return scanEntriesICP;
	}

	@Override
	public String getBaseFileDirectory() {

		return baseFileDirectory;
	}

	@Override
	public void setBaseFileDirectory(String baseFileDirectory) {

		this.baseFileDirectory = baseFileDirectory;
	}

	@Override
	public double getProfileStartMZ() {

		return profileStartMZ;
	}

	@Override
	public void setProfileStartMZ(double profileStartMZ) {

		this.profileStartMZ = profileStartMZ;
	}

	@Override
	public double getProfileStopMZ() {

		return profileStopMZ;
	}

	@Override
	public void setProfileStopMZ(double profileStopMZ) {

		this.profileStopMZ = profileStopMZ;
	}
}
