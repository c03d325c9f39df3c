package net.sytanix.msd.converter.supplier.waters.io.support;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sytanix.msd.converter.supplier.waters.model.IVendorChromatogram;

import org.eclipse.chemclipse.logging.core.Logger;

/**
 * One function of a run folder: its _FUNCnnn.IDX and .DAT files and the chromatogram it is read
 * into.
 */
public class FileSettings {

	private static final Logger logger = Logger.getLogger(FileSettings.class);
	/*
	 * An IDX record, 22 bytes: u32 offset of the scan in the DAT, u32 whose low 22 bits are the
	 * number of points, f32 total signal, f32 retention time in minutes, 6 bytes not read.
	 */
	private static final int IDX_RECORD_SIZE = 22;
	private static final long NUMBER_OF_PEAKS_MASK = 0x3FFFFF;
	private static final double MILLISECONDS_PER_MINUTE = 60000.0d;
	//
	private final String instrument;
	private IVendorChromatogram chromatogram;
	private File fileData;
	private File fileIdx;
	private int fileNumber;
	private List<IScanMarker> scanMarkers = null;

	public FileSettings(String instrument) {

		this.instrument = instrument;
	}

	public IVendorChromatogram getChromatogram() {

		return chromatogram;
	}

	public void setChromatogram(IVendorChromatogram chromatogram) {

		this.chromatogram = chromatogram;
	}

	public File getFileData() {

		return fileData;
	}

	public void setFileData(File fileData) {

		this.fileData = fileData;
	}

	public void setFileIdx(File fileIdx) {

		this.fileIdx = fileIdx;
	}

	public int getFileNumber() {

		return fileNumber;
	}

	public void setFileNumber(int fileNumber) {

		this.fileNumber = fileNumber;
	}

	/**
	 * The markers of the IDX file, read on the first call; none if the file is missing. A trailing
	 * partial record is not read.
	 */
	public List<IScanMarker> getScanMarkers() {

		if(scanMarkers == null) {
			scanMarkers = new ArrayList<IScanMarker>();
			if(fileIdx.exists()) {
				try {
					IChromatogramArrayReader in = new ChromatogramArrayReader(fileIdx);
					long numberOfRecords = fileIdx.length() / IDX_RECORD_SIZE;
					for(long i = 0; i < numberOfRecords; i++) {
						long offset = in.read4BULongLE();
						int numberOfPeaks = (int)(in.read4BULongLE() & NUMBER_OF_PEAKS_MASK);
						float totalSignal = in.read4BUFloatLE();
						int retentionTime = (int)Math.round(in.read4BUFloatLE() * MILLISECONDS_PER_MINUTE);
						in.skipBytes(6);
						scanMarkers.add(new ScanMarker(fileNumber, offset, numberOfPeaks, totalSignal, retentionTime));
					}
				} catch(IOException e) {
					logger.warn(e);
				}
			}
		}
		return scanMarkers;
	}

	/**
	 * The bytes of the first scan with points, up to the next marker's offset or else the end of
	 * the DAT file, over its number of points; 0 if no scan has points.
	 */
	public int getPeakByteSize() {

		List<IScanMarker> markers = getScanMarkers();
		for(int i = 0; i < markers.size(); i++) {
			IScanMarker scanMarker = markers.get(i);
			if(scanMarker.getNumberOfPeaks() > 0) {
				long end = (i + 1 < markers.size()) ? markers.get(i + 1).getOffset() : fileData.length();
				return (int)((end - scanMarker.getOffset()) / scanMarker.getNumberOfPeaks());
			}
		}
		return 0;
	}
}
