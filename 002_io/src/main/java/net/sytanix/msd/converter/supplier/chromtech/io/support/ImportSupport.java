/*
 * Shared state for one import: scan counts, scan descriptors, the array reader, the resulting
 * chromatogram, method support, scan markers, a conversion date and misc text. Setters and getters
 * store and return references directly. The exceptions are getDate, which creates a date on first
 * use, and getScanDataOffset, which derives the byte position of the scan data from the two
 * counts. Both counts start at zero; until they are set, the offset equals the header length
 * alone.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sytanix.msd.converter.supplier.chromtech.io.methods.MethodSupport;
import net.sytanix.msd.converter.supplier.chromtech.model.VendorChromatogram;

public class ImportSupport implements IImportSupport {

	private int numberOfScanDescriptors = 0;
	/**
	 * Stays null until setScanDescriptors is called; nothing in this class creates it.
	 */
	private IScanDescriptors scanDescriptors;
	private int numberOfScans = 0;
	private ChromatogramArrayReader chromatogramArrayReader;
	private VendorChromatogram chromatogram;
	private MethodSupport methodSupport;
	private List<IScanMarker> scanMarkers;
	private Date date;
	private String miscInfo = "";

	public ImportSupport() {
		// Markers and method support are created eagerly, so addScanMarker and getMethodSupport
		// work without setup. methodSupport has no setter, so this instance stays for the object's
		// lifetime.
		scanMarkers = new ArrayList<>();
		methodSupport = new MethodSupport();
	}

	@Override
	public int getNumberOfScanDescriptors() {

		return numberOfScanDescriptors;
	}

	@Override
	public void setNumberOfScanDescriptors(int numberOfScanDescriptors) {

		this.numberOfScanDescriptors = numberOfScanDescriptors;
	}

	@Override
	public IScanDescriptors getScanDescriptors() {

		return scanDescriptors;
	}

	@Override
	public void setScanDescriptors(IScanDescriptors scanDescriptors) {

		this.scanDescriptors = scanDescriptors;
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
	public ChromatogramArrayReader getChromatogramArrayReader() {

		return chromatogramArrayReader;
	}

	@Override
	public void setChromatogramArrayReader(ChromatogramArrayReader chromatogramArrayReader) {

		this.chromatogramArrayReader = chromatogramArrayReader;
	}

	@Override
	public VendorChromatogram getChromatogram() {

		return chromatogram;
	}

	@Override
	public void setChromatogram(VendorChromatogram chromatogram) {

		this.chromatogram = chromatogram;
	}

	@Override
	public MethodSupport getMethodSupport() {

		return methodSupport;
	}

	@Override
	public List<IScanMarker> getScanMarkers() {

		return scanMarkers;
	}

	@Override
	public void addScanMarker(IScanMarker scanMarker) {

		scanMarkers.add(scanMarker);
	}

	@Override
	public int getScanDataOffset() {

		// With 2 descriptors and 100 scans: 8780 + 2 * 44632 + 100 * 12 = 8780 + 89264 + 1200 =
		// 99244. The sum is computed in int arithmetic.
		return HEADER_LENGTH + numberOfScanDescriptors * SCAN_DESCRIPTOR_LENGTH + numberOfScans * SCAN_HEADER_LENGTH;
	}

	@Override
	public void setDate(Date date) {

		this.date = date;
	}

	@Override
	public Date getDate() {

		// Fixes the date at first request; later calls return the same instance. setDate(null)
		// makes the next call create a new one.
		if(date == null) {
			date = new Date();
		}
		return date;
	}

	@Override
	public String getMiscInfo() {

		// Starts as an empty string, but setMiscInfo stores whatever it receives, including null.
		return miscInfo;
	}

	@Override
	public void setMiscInfo(String miscInfo) {

		this.miscInfo = miscInfo;
	}
}
