/*
 * Holds the state of one import in plain fields: the chromatogram, the array reader, the scan
 * count and the scan markers. Each is set and read back through the interface with no checks.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.io.support;

import java.util.ArrayList;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.itds.model.VendorChromatogram;

public class ImportSupport implements IImportSupport {

	private VendorChromatogram chromatogram;
	private ChromatogramArrayReader chromatogramArrayReader;
	/**
	 * Zero until setNumberOfScans is called, and never tied to the size of the marker list.
	 */
	private int numberOfScans;
	/**
	 * Created once and never replaced. Markers keep the order they were added in, duplicates
	 * included, and getScanMarkers returns this same live list.
	 */
	private final List<IScanMarker> scanMarkers = new ArrayList<IScanMarker>();

	@Override
	public VendorChromatogram getChromatogram() {

		return chromatogram;
	}

	@Override
	public void setChromatogram(VendorChromatogram chromatogram) {

		this.chromatogram = chromatogram;
	}

	@Override
	public ChromatogramArrayReader getChromatogramArrayReader() {

		return chromatogramArrayReader;
	}

	@Override
	public void setChromatogramArrayReader(ChromatogramArrayReader chromatogramArrayReader) {

		this.chromatogramArrayReader = chromatogramArrayReader;
	}

	@Override
	public int getNumberOfScans() {

		return numberOfScans;
	}

	@Override
	public void setNumberOfScans(int numberOfScans) {

		this.numberOfScans = numberOfScans;
	}

	@Override
	public void addScanMarker(IScanMarker scanMarker) {

		scanMarkers.add(scanMarker);
	}

	@Override
	public List<IScanMarker> getScanMarkers() {

		return scanMarkers;
	}
}
