package net.sytanix.msd.converter.supplier.chromtech.io.support;

import java.util.Date;
import java.util.List;

import net.sytanix.msd.converter.supplier.chromtech.io.methods.MethodSupport;
import net.sytanix.msd.converter.supplier.chromtech.model.VendorChromatogram;

public interface IImportSupport {

	int FILTER_PRECISION = 3;
	/*
	 * Float[0.00000-50.00000]
	 */
	int RESOLUTION_PRECISION = 2;
	/*
	 * Float[0.0-16777215.9]
	 */
	int ION_PRECISION = 1;
	long VALID_FILE_FORMAT_CHECK = 7;
	/*
	 * All offsets are based on byte.
	 */
	int HEADER_LENGTH = 8780;
	/**
	 * Byte sizes per descriptor and per scan header. getScanDataOffset multiplies them by the
	 * stored counts, so the counts must be set before it is called.
	 */
	int SCAN_DESCRIPTOR_LENGTH = 44632;
	int SCAN_HEADER_LENGTH = 12;
	int SCANLETS_TOTAL = 500;
	int SCANLET_LENGTH = 88;
	int SCANLET_MASK = 0x00800000;
	/**
	 * Raw ion values are divided by this. 4294967295 / 256 gives the 16777215.9 upper bound noted
	 * above.
	 */
	double ION_FACTOR = 256.0d;

	int getNumberOfScanDescriptors();

	void setNumberOfScanDescriptors(int numberOfScanDescriptors);

	IScanDescriptors getScanDescriptors();

	void setScanDescriptors(IScanDescriptors scanDescriptors);

	int getNumberOfScans();

	void setNumberOfScans(int numberOfScans);

	MethodSupport getMethodSupport();

	List<IScanMarker> getScanMarkers();

	void addScanMarker(IScanMarker scanMarker);

	/*
	 * This is the current mapping object.
	 */
	ChromatogramArrayReader getChromatogramArrayReader();

	void setChromatogramArrayReader(ChromatogramArrayReader chromatogramArrayReader);

	/*
	 * Returns the parsed chromatogram.
	 */
	VendorChromatogram getChromatogram();

	void setChromatogram(VendorChromatogram chromatogram);

	/*
	 * Returns the scan data offset.
	 * header offset + scan descriptors offset + scan headers offset
	 */
	int getScanDataOffset();

	/*
	 * Conversion time
	 */
	void setDate(Date date);

	Date getDate();

	/*
	 * Misc Info
	 */
	void setMiscInfo(String miscInfo);

	String getMiscInfo();
}
