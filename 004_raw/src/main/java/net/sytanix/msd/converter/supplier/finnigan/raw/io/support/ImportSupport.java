/*
 * Holds what one import learns about a file so its steps can share it: header values, section
 * offsets, the scan range and the scan markers. Markers are kept twice: the scan list holds
 * accepted scans only, while a second list holds one marker per scan index entry, including a
 * blank one for each rejected entry, so getScanMarker can look an entry up by its position.
 * Setting the file decides from its size whether scans go through a proxy, and the array reader on
 * the file is opened lazily on first request.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorChromatogram;

import org.eclipse.chemclipse.logging.core.Logger;

/**
 * ImportSupport holds all needed information.
 * 
 */
public class ImportSupport implements IImportSupport {

	/**
	 * Warns when the array reader cannot be opened.
	 */
	private static final Logger logger = Logger.getLogger(ImportSupport.class);
	private long currentPosition;
	private int scanRaw;
	private int compact;
	private String format;
	private int version;
	private String tag;
	//
	private int fileType;
	private String instrumentId;
	private long offsetRunHeader;
	private long offsetRunHeaderFileType1;
	private long offsetScanIndex;
	private long offsetScanIndexFileType1;
	private long offsetScanData;
	private long offsetScanTrailer;
	private long offsetScanParams;
	//
	private int startScan = 0;
	private int stopScan = 0;
	//
	private IVendorChromatogram chromatogram;
	/**
	 * Accepted scans only; replaced wholesale by setScanMarkers, which leaves indexEntryMarkers as
	 * it was.
	 */
	private List<IScanMarker> scanMarkers;
	/*
	 * The marker of each scan index entry in index order, for the trailer records. A rejected
	 * entry has a marker of its own that no scan uses.
	 */
	private List<IScanMarker> indexEntryMarkers = new ArrayList<IScanMarker>();
	//
	private File file;
	/**
	 * Created on the first successful call to getChromatogramArrayReader and kept afterwards;
	 * stays null while no file is set or opening fails.
	 */
	private IChromatogramArrayReader chromatogramArrayReader = null;
	private RandomAccessFile randomAccessFile;
	/*
	 * 250meg
	 */
	private static final int PROXY_SIZE_CONSTRAINT = 250000000;
	/**
	 * Recomputed by each setFile with a non-null file; false until then.
	 */
	private boolean useScanProxy = false;

	/**
	 * Only the scan list is created here; indexEntryMarkers is created at its declaration, so both
	 * start empty.
	 */
	public ImportSupport() {

		scanMarkers = new ArrayList<IScanMarker>();
	}

	/**
	 * The given list is used as it is, not copied, so later addScanMarker calls append to it;
	 * index entries are not rebuilt from it.
	 */
	public void setScanMarkers(List<IScanMarker> scanMarkers) {

		this.scanMarkers = scanMarkers;
	}

	@Override
	public long getCurrentPosition() {

		return currentPosition;
	}

	@Override
	public void setCurrentPosition(long currentPosition) {

		this.currentPosition = currentPosition;
	}

	@Override
	public int getScanRaw() {

		return scanRaw;
	}

	@Override
	public void setScanRaw(int scanRaw) {

		this.scanRaw = scanRaw;
	}

	@Override
	public int getCompact() {

		return compact;
	}

	@Override
	public void setCompact(int compact) {

		this.compact = compact;
	}

	@Override
	public String getFormat() {

		return format;
	}

	@Override
	public void setFormat(String format) {

		this.format = format;
	}

	@Override
	public int getVersion() {

		return version;
	}

	@Override
	public void setVersion(int version) {

		this.version = version;
	}

	@Override
	public String getTag() {

		return tag;
	}

	@Override
	public void setTag(String tag) {

		this.tag = tag;
	}

	@Override
	public int getFileType() {

		return fileType;
	}

	@Override
	public void setFileType(int fileType) {

		this.fileType = fileType;
	}

	@Override
	public String getInstrumentId() {

		return instrumentId;
	}

	@Override
	public void setInstrumentId(String instrumentId) {

		this.instrumentId = instrumentId;
	}

	@Override
	public boolean isFourierTransformationMassSpectrometer() {

		// Needs setInstrumentId to have been called with a non-null value; the test is a substring
		// match, so an id containing LTQ anywhere counts.
		return instrumentId.contains(IImportSupport.SYSTEM_TYPE_LTQ);
	}

	@Override
	public long getOffsetRunHeader() {

		return offsetRunHeader;
	}

	@Override
	public void setOffsetRunHeader(long offsetRunHeader) {

		this.offsetRunHeader = offsetRunHeader;
	}

	@Override
	public long getOffsetRunHeaderFileType1() {

		return offsetRunHeaderFileType1;
	}

	@Override
	public void setOffsetRunHeaderFileType1(long offsetRunHeaderFileType1) {

		this.offsetRunHeaderFileType1 = offsetRunHeaderFileType1;
	}

	@Override
	public long getOffsetScanIndex() {

		return offsetScanIndex;
	}

	@Override
	public void setOffsetScanIndex(long offsetScanIndex) {

		this.offsetScanIndex = offsetScanIndex;
	}

	@Override
	public long getOffsetScanIndexFileType1() {

		return offsetScanIndexFileType1;
	}

	@Override
	public void setOffsetScanIndexFileType1(long offsetScanIndexFileType1) {

		this.offsetScanIndexFileType1 = offsetScanIndexFileType1;
	}

	@Override
	public long getOffsetScanData() {

		return offsetScanData;
	}

	@Override
	public void setOffsetScanData(long offsetScanData) {

		this.offsetScanData = offsetScanData;
	}

	@Override
	public long getOffsetScanTrailer() {

		return offsetScanTrailer;
	}

	@Override
	public void setOffsetScanTrailer(long offsetScanTrailer) {

		this.offsetScanTrailer = offsetScanTrailer;
	}

	@Override
	public long getOffsetScanParams() {

		return offsetScanParams;
	}

	@Override
	public void setOffsetScanParams(long offsetScanParams) {

		this.offsetScanParams = offsetScanParams;
	}

	@Override
	public int getNumberOfScans() {

		// Both ends are counted: start 1 and stop 100 give 100; start 1 with stop 0 gives 0.
		return stopScan - startScan + 1;
	}

	@Override
	public int getStartScan() {

		return startScan;
	}

	@Override
	public void setStartScan(int startScan) {

		this.startScan = startScan;
	}

	@Override
	public int getStopScan() {

		return stopScan;
	}

	@Override
	public void setStopScan(int stopScan) {

		this.stopScan = stopScan;
	}

	@Override
	public IVendorChromatogram getChromatogram() {

		return chromatogram;
	}

	@Override
	public void setChromatogram(IVendorChromatogram chromatogram) {

		this.chromatogram = chromatogram;
	}

	@Override
	public List<IScanMarker> getScanMarkers() {

		return scanMarkers;
	}

	@Override
	public void addScanMarker(IScanMarker scanMarker) {

		// Each accepted scan is also an index entry, so it goes into both lists, which keeps the
		// index list in step with the file's index order.
		scanMarkers.add(scanMarker);
		indexEntryMarkers.add(scanMarker);
	}

	@Override
	public void addRejectedScanIndexEntry() {

		// A blank marker with offset, retention time, abundance and peak count all 0 holds the
		// position; its zero abundance makes skip() return true.
		indexEntryMarkers.add(new ScanMarker(0, 0, 0, 0));
	}

	@Override
	public IScanMarker getScanMarker(int scan) {

		// Scan 1 is the first index entry; a rejected entry keeps its place.
		int index = scan - 1;
		// Scan 0, negative scans and scans past the last stored entry fall outside; e.g. with 3
		// entries, scan 3 reads index 2 and scan 4 gives null.
		if(index >= 0 && index < indexEntryMarkers.size()) {
			return indexEntryMarkers.get(index);
		} else {
			return null;
		}
	}

	@Override
	public File getFile() {

		return file;
	}

	@Override
	public void setFile(File file) {

		this.file = file;
		// A null file leaves useScanProxy as it was.
		if(file != null) {
			/*
			 * Check the file size.
			 */
			if(file.length() >= PROXY_SIZE_CONSTRAINT) {
				// Files of 250,000,000 bytes or more use the scan proxy; File.length() is 0 for a
				// missing file, so such a file never does.
				useScanProxy = true;
			} else {
				useScanProxy = false;
			}
		}
	}

	@Override
	public IChromatogramArrayReader getChromatogramArrayReader() {

		// After a failed attempt the field stays null, so the next call tries to open the file
		// again.
		if(chromatogramArrayReader == null && file != null) {
			/*
			 * Try to instantiate an array reader.
			 */
			try {
				chromatogramArrayReader = new ChromatogramArrayReader(file);
			} catch(FileNotFoundException e) {
				// Failures are only logged; the caller gets null back and must check for it.
				logger.warn(e);
			} catch(IOException e) {
				logger.warn(e);
			}
		}
		return chromatogramArrayReader;
	}

	@Override
	public RandomAccessFile getRandomAccessFile() {

		// Set by the caller; this class neither opens nor closes it.
		return randomAccessFile;
	}

	@Override
	public void setRandomAccessFile(RandomAccessFile randomAccessFile) {

		this.randomAccessFile = randomAccessFile;
	}

	@Override
	public boolean isUseScanProxy() {

		return useScanProxy;
	}
}
