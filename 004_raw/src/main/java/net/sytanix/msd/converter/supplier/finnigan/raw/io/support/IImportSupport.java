/*
 * Describes the state one import carries about a file: header values, the positions of its
 * sections, the scan range, the scan markers and the readers opened on it. Apart from the
 * constants and derived queries, each value has a setter paired with its getter, so one object can
 * carry what is learned about the file from one step to the next. ImportSupport is the
 * implementation shown.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorChromatogram;

public interface IImportSupport {

	/**
	 * Identifier and signature a valid file carries, to compare with what readDatafileIdentifier
	 * and readDatafileSignature return.
	 */
	public static final int VALID_FILE_FORMAT_IDENTIFIER = 41217;
	public static final String VALID_FILE_FORMAT_SIGNATURE = "Finnigan";
	/**
	 * Known format version numbers; they are not contiguous, so a range check cannot replace
	 * matching against them.
	 */
	public static final int VERSION_8 = 8;
	public static final int VERSION_47 = 47;
	public static final int VERSION_57 = 57;
	public static final int VERSION_60 = 60;
	public static final int VERSION_62 = 62;
	public static final int VERSION_63 = 63;
	public static final int VERSION_64 = 64;
	//
	public static final String DETECTOR_TYPE_TRACE_MS = "Trace MS";
	//
	public static final String SYSTEM_TYPE_DSQ = "DSQ";
	/**
	 * System names that can appear inside the instrument id; in ImportSupport only the LTQ one is
	 * tested.
	 */
	public static final String SYSTEM_TYPE_LTQ = "LTQ";
	public static final String SYSTEM_TYPE_POLARISQ = "PolarisQ";
	public static final String SYSTEM_TYPE_ISQ = "ISQ";
	public static final String SYSTEM_TYPE_ITQ = "ITQ";
	public static final String SYSTEM_TYPE_TSQ = "TSQ";
	public static final String SYSTEM_TYPE_ORBITRAP_FUSION = "Orbitrap Fusion";

	long getCurrentPosition();

	void setCurrentPosition(long currentPosition);

	int getScanRaw();

	void setScanRaw(int scanRaw);

	int getCompact();

	void setCompact(int compact);

	String getFormat();

	void setFormat(String format);

	int getVersion();

	void setVersion(int version);

	String getTag();

	void setTag(String tag);

	int getFileType();

	void setFileType(int fileType);

	/**
	 * Derived from the start and stop scans with both ends counted; there is no setter.
	 */
	int getNumberOfScans();

	int getStartScan();

	void setStartScan(int startScan);

	int getStopScan();

	void setStopScan(int stopScan);

	String getInstrumentId();

	void setInstrumentId(String instrumentId);

	/**
	 * True when the instrument id contains the LTQ system name, so the instrument id must be set
	 * before this is asked.
	 */
	boolean isFourierTransformationMassSpectrometer();

	/**
	 * File positions of the run header, scan index, scan data, trailer and parameter sections;
	 * each FileType1 value is kept apart from its plain counterpart.
	 */
	long getOffsetRunHeader();

	void setOffsetRunHeader(long offsetRunHeader);

	long getOffsetRunHeaderFileType1();

	void setOffsetRunHeaderFileType1(long offsetRunHeaderFileType1);

	long getOffsetScanIndex();

	void setOffsetScanIndex(long offsetScanIndex);

	long getOffsetScanIndexFileType1();

	void setOffsetScanIndexFileType1(long offsetScanIndexFileType1);

	long getOffsetScanData();

	void setOffsetScanData(long offsetScanData);

	long getOffsetScanTrailer();

	void setOffsetScanTrailer(long offsetScanTrailer);

	long getOffsetScanParams();

	void setOffsetScanParams(long offsetScanParams);

	/**
	 * In ImportSupport these are the accepted scans only, in the order added; rejected index
	 * entries are not in this list.
	 */
	List<IScanMarker> getScanMarkers();

	void addScanMarker(IScanMarker scanMarker);

	/**
	 * Keeps the place of a scan index entry that gives no scan.
	 */
	void addRejectedScanIndexEntry();

	/**
	 * The marker of the given scan index entry, counted from 1, also of a rejected one. Returns
	 * null when the entry lies outside the stored ones.
	 */
	IScanMarker getScanMarker(int scan);

	IVendorChromatogram getChromatogram();

	void setChromatogram(IVendorChromatogram chromatogram);

	File getFile();

	void setFile(File file);

	/**
	 * Can return null when no file is set or the file cannot be opened.
	 */
	IChromatogramArrayReader getChromatogramArrayReader();

	RandomAccessFile getRandomAccessFile();

	void setRandomAccessFile(RandomAccessFile randomAccessFile);

	/**
	 * Decided from the file size when the file is given; see ImportSupport.setFile.
	 */
	boolean isUseScanProxy();
}
