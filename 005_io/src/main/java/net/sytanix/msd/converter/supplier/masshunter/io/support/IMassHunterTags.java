/*
 * Names shared by the MassHunter reader. They cover the data file names in an acquisition
 * directory, the tag and attribute names used in its XML schema and XML files, and the xs: data
 * type strings recognised there. They also cover the keys under which scan entry values are stored
 * and read, and the device names and type code that identify instrument kinds.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

public interface IMassHunterTags {

	String MSSCAN_XSD = "MSScan.xsd";
	String MSSCAN_BIN = "MSScan.bin";
	//
	String MSPEAK_BIN = "MSPeak.bin";
	String MSPROFILE_BIN = "MSProfile.bin";
	String MSTS_XML = "MSTS.xml";
	String MSMASSCAL_BIN = "MSMassCal.bin";
	String DEFAULT_MASSCAL_XML = "DefaultMassCal.xml";
	String ACQMETHOD = "acqmethod.xml";
	String DEVICES = "Devices.xml";
	String MSACTUALS_XML = "MSActualDefs.xml";
	String MSACTUALS_BIN = "MSPeriodicActuals.bin";
	String SAMPLE_INFO = "sample_info.xml";
	//
	String MSSCAN_XSPECIFIC_XSD = "MSScan_XSpecific.xsd";
	String MSSCAN_XSPECIFIC_BIN = "MSScan_XSpecific.bin";
	String MSTS_XSPECIFIC_XML = "MSTS_XSpecific.xml";
	//
	String MSTREE_BIN = "MSTree.bin";
	String MSTREE2_BIN = "MSTree2.bin";
	//
	String UTF8 = "UTF-8";
	//
	String ELEMENT = "element";
	String COMPLEX_TYPE = "complexType";
	String NAME = "name";
	String TYPE = "type";
	/**
	 * Common prefix of the six xs: data type strings that follow.
	 */
	String XS_DATATYPE = "xs:";
	//
	String XS_DATATYPE_BYTE = "xs:byte";
	String XS_DATATYPE_SHORT = "xs:short";
	String XS_DATATYPE_INT = "xs:int";
	String XS_DATATYPE_LONG = "xs:long";
	String XS_DATATYPE_FLOAT = "xs:float";
	String XS_DATATYPE_DOUBLE = "xs:double";
	//
	String ELEMENT_MS_SCAN_BIN = "MSScanBin";
	String COMPLEX_TYPE_SCAN_RECORD_TYPE = "ScanRecordType";
	String COMPLEX_TYPE_SPECTRUM_PARAMS_TYPE = "SpectrumParamsType";
	String COMPLEX_TYPE_DATA_DEPENDENT_SCAN_PARAM_TYPE = "DataDependentScanParamType";
	//
	String ELEMENT_MS_SCAN_XSPECIFIC_BIN = "MSScanXSpecificBin";
	String COMPLEX_ION_RECORD_TYPE = "IonRecordType";
	String REF_MASS = "RefMass";
	//
	String ATTRIBUTE_SCAN_ID = "ScanID";
	String ATTRIBUTE_SCAN_METHOD_ID = "ScanMethodID";
	String ATTRIBUTE_TIME_SEGMENT_ID = "TimeSegmentID";
	String ATTRIBUTE_SCAN_TIME = "ScanTime";
	String ATTRIBUTE_MS_LEVEL = "MSLevel";
	String ATTRIBUTE_SCAN_TYPE = "ScanType";
	String ATTRIBUTE_TIC = "TIC";
	String ATTRIBUTE_SPECTRUM_FORMAT_ID = "SpectrumFormatID";
	String ATTRIBUTE_SPECTRUM_OFFSET = "SpectrumOffset";
	String ATTRIBUTE_BYTE_COUNT = "ByteCount";
	String ATTRIBUTE_POINT_COUNT = "PointCount";
	String ATTRIBUTE_UNCOMPRESSED_BYTE_COUNT = "UncompressedByteCount";
	String ATTRIBUTE_MIN_X = "MinX";
	String ATTRIBUTE_MAX_X = "MaxX";
	String ATTRIBUTE_MIN_Y = "MinY";
	String ATTRIBUTE_MAX_Y = "MaxY";
	String ATTRIBUTE_SAMPLING_PERIOD = "SamplingPeriod";
	String ATTRIBUTE_MASS_CAL_OFFSET = "MassCalOffset";
	String ATTRIBUTE_ACTUALS_OFFSET = "ActualsOffset";
	String ATTRIBUTE_NUM_OF_ACTUALS_PER_SCAN = "NumOfActualsPerScan";
	String ATTRIBUTE_CALIBRATION_ID = "CalibrationID";
	String ATTRIBUTE_CYCLE_NUMBER = "CycleNumber";
	String ATTRIBUTE_COLLISION_ENERGY = "CollisionEnergy";
	String ATTRIBUTE_FRAGMENTOR = "Fragmentor";
	String ATTRIBUTE_MZ_OF_INTEREST = "MzOfInterest";
	String ATTRIBUTE_MEASURED_MASS_RANGE_MIN = "MeasuredMassRangeMin";
	String ATTRIBUTE_MEASURED_MASS_RANGE_MAX = "MeasuredMassRangeMax";
	//
	String ATTRIBUTE_XVALUE = "XValue";
	String ATTRIBUTE_ION_DETECTOR_MODE = "IonDetectorMode";
	//
	String ATTRIBUTE_XSPECIFIC_OFFSET = "Offset";
	/**
	 * Has the same text as ATTRIBUTE_BYTE_COUNT, so within one scan entry map both constants
	 * address the same key and one value.
	 */
	String ATTRIBUTE_XSPECIFIC_BYTE_COUNT = "ByteCount";
	//
	String ELEMENT_DEFAULT_CALIBRATION = "DefaultCalibration";
	String ELEMENT_VALUE = "Value";
	//
	String TANDEM_QUADRUPOL = "TandemQuadrupole";
	String QTOF_I = "QuadrupoleTimeOfFlight";
	String QTOF_II = "QTOF";
	//
	int QTOF_TYPE = 6;
}
