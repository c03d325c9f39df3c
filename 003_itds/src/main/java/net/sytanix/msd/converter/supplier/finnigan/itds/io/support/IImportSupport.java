package net.sytanix.msd.converter.supplier.finnigan.itds.io.support;

import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.itds.model.VendorChromatogram;

/**
 * The state of one import: the chromatogram, the open reader, the number of scans and the scan
 * markers.
 */
public interface IImportSupport {

	VendorChromatogram getChromatogram();

	void setChromatogram(VendorChromatogram chromatogram);

	ChromatogramArrayReader getChromatogramArrayReader();

	void setChromatogramArrayReader(ChromatogramArrayReader chromatogramArrayReader);

	int getNumberOfScans();

	void setNumberOfScans(int numberOfScans);

	void addScanMarker(IScanMarker scanMarker);

	List<IScanMarker> getScanMarkers();
}
