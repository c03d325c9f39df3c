/*
 * Reads a Shimadzu LCD OLE2 compound document into a vendor chromatogram in which each scan
 * carries a single VendorIon built with 0.0d, whose abundance is the scan's total ion current.
 * Both public reads go through readOLEDocument, which picks the raw data directory and then fills
 * the chromatogram in one of two ways. The overview pairs the TIC Data and Retention Time streams
 * by position. The full read builds scan markers from the Spectrum Index and steps through the MS
 * Raw Data records alongside them. Scan interval and delay are derived last, from the scans
 * already added.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sytanix.msd.converter.supplier.shimadzu.lcd.internal.io.IConstants;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.io.support.ScanMarker;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.model.IVendorIon;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.model.IVendorScan;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.model.VendorIon;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.model.VendorScan;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ChromatogramReader extends AbstractChromatogramMSDReader {

	private static final Logger logger = Logger.getLogger(ChromatogramReader.class);
	/*
	 * ole objects (files and directories)
	 */
	private static final String OLE_DIR_TLM_RAW_DATA = "TLM Raw Data";
	/**
	 * The directory and the stream inside it share this name: OLE_DIR_ names are looked up in the
	 * root, and OLE_FILE_ names inside the chosen raw data directory.
	 */
	private static final String OLE_DIR_MS_RAW_DATA = "MS Raw Data";
	private static final String OLE_FILE_MS_RAW_DATA = "MS Raw Data";
	private static final String OLE_FILE_RETENTION_TIME = "Retention Time";
	private static final String OLE_FILE_SPECTRUM_INDEX = "Spectrum Index";
	private static final String OLE_FILE_TIC_DATA = "TIC Data";

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {
		//
		return readOLEDocument(file, false, monitor);
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {
		//
		return readOLEDocument(file, true, monitor);
	}

	private IChromatogramMSD readOLEDocument(File file, boolean overview, IProgressMonitor monitor) throws IOException {

		IVendorChromatogram chromatogram = null;
		FileInputStream fis = new FileInputStream(file);
		POIFSFileSystem fs = new POIFSFileSystem(fis);
		DirectoryEntry root = fs.getRoot();
		/*
		 * The MS raw data can be stored either in "MS Raw Data" or in "TLM
		 * Raw Data".
		 */
		Entry entry = getRawDataDirectory(root);
		// A missing raw data directory, or an entry of that name that is not a directory, skips
		// all reading and makes the method return null.
		if(entry instanceof DirectoryEntry) {
			DirectoryEntry directoryEntry = (DirectoryEntry)entry;
			/*
			 * Create the chromatogram and read the scans.
			 */
			chromatogram = new VendorChromatogram();
			if(overview) {
				createChromatogramOverview(chromatogram, directoryEntry, monitor);
			} else {
				createChromatogram(chromatogram, directoryEntry, monitor);
			}
			chromatogram.setFile(file);
			// This must run after the scans are added, because it uses the start time, stop time
			// and scan count. Without scans, interval and delay stay 0.
			if(chromatogram.getNumberOfScans() > 0) {
				calculateIntervalAndDelay(chromatogram);
			}
		}
		//
		return chromatogram;
	}

	private Entry getRawDataDirectory(DirectoryEntry root) {

		Entry rawDataDirectory = null;
		/*
		 * Try the two ways.
		 */
		try {
			// "TLM Raw Data" is tried first. POI's getEntry throws FileNotFoundException for an
			// absent name, and that is what moves the lookup on to "MS Raw Data"; when both are
			// absent the method returns null.
			rawDataDirectory = root.getEntry(OLE_DIR_TLM_RAW_DATA);
		} catch(FileNotFoundException e) {
			try {
				rawDataDirectory = root.getEntry(OLE_DIR_MS_RAW_DATA);
			} catch(FileNotFoundException e1) {
			}
		}
		return rawDataDirectory;
	}

	private void createChromatogramOverview(IVendorChromatogram chromatogram, DirectoryEntry directoryEntry, IProgressMonitor monitor) throws IOException {

		// Both streams are read in full and paired by index. A retention time list shorter than
		// the TIC list is rejected, so every TIC value gets a time, while surplus retention times
		// go unused.
		List<Long> ticValues = extractTicValues((DocumentEntry)directoryEntry.getEntry(OLE_FILE_TIC_DATA));
		List<Integer> retentionTimes = extractRetentionTimes((DocumentEntry)directoryEntry.getEntry(OLE_FILE_RETENTION_TIME));
		if(retentionTimes.size() < ticValues.size()) {
			throw new IOException("TIC and Retention Time lists have a different size.");
		}
		/*
		 * Add the scans.
		 */
		for(int i = 0; i < ticValues.size(); i++) {
			//
			monitor.subTask(IConstants.SCAN + " " + (i + 1));
			//
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(retentionTimes.get(i));
			try {
				IVendorIon ion = new VendorIon(0.0d, true);
				ion.setAbundance(ticValues.get(i));
				// addScan runs before addIon, so if addIon throws, the scan stays in the
				// chromatogram without its ion.
				chromatogram.addScan(massSpectrum);
				massSpectrum.addIon(ion, false);
			} catch(AbundanceLimitExceededException e) {
				logger.warn(e);
			} catch(IonLimitExceededException e) {
				logger.warn(e);
			}
		}
	}

	/**
	 * The number of scans comes from the Spectrum Index entries. Each entry consumes one MS Raw
	 * Data record in order, and the scan takes the marker's retention time and TIC rather than
	 * anything read from the record.
	 */
	private void createChromatogram(IVendorChromatogram chromatogram, DirectoryEntry directoryEntry, IProgressMonitor monitor) throws IOException {

		/*
		 * Scan markers will be combined with the TIC.
		 */
		List<IScanMarker> scanMarkers = extractScanMarker(directoryEntry);
		/*
		 * Mass spectra need to be read.
		 */
		DocumentInputStream inputStream = new DocumentInputStream((DocumentEntry)directoryEntry.getEntry(OLE_FILE_MS_RAW_DATA));
		/*
		 * Add the scans.
		 */
		for(IScanMarker scanMarker : scanMarkers) {
			/*
			 * Read the header information.
			 * Todo: Evaluate the values.
			 */
			inputStream.skip(4);
			// Each MS Raw Data record starts with 4 skipped bytes and an int that is read and
			// discarded, then the byte count of the spectrum that follows. Skipping that count
			// lands on the next record, so a length of 400 advances 412 bytes in total.
			inputStream.readInt();
			int length = inputStream.readInt();
			/*
			 * Skip the mass spectrum data, only the TIC is used.
			 */
			inputStream.skip(length);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			try {
				IVendorIon ion = new VendorIon(0.0d, true);
				ion.setAbundance(scanMarker.getTic());
				chromatogram.addScan(massSpectrum);
				massSpectrum.addIon(ion, false);
			} catch(AbundanceLimitExceededException e) {
				logger.warn(e);
			} catch(IonLimitExceededException e) {
				logger.warn(e);
			}
		}
		/*
		 * Close the mass spectra input stream.
		 */
		inputStream.close();
	}

	private List<Long> extractTicValues(DocumentEntry documentEntry) throws IOException {

		DocumentInputStream inputStream = new DocumentInputStream(documentEntry);
		List<Long> ticValues = new ArrayList<Long>();
		// Values are 8-byte integers, read little-endian by POI's DocumentInputStream. A trailing
		// remainder shorter than 8 bytes is ignored, so a 20-byte stream yields 2 values.
		while(inputStream.available() >= 8) {
			ticValues.add(inputStream.readLong());
		}
		inputStream.close();
		return ticValues;
	}

	private List<Integer> extractRetentionTimes(DocumentEntry documentEntry) throws IOException {

		DocumentInputStream inputStream = new DocumentInputStream(documentEntry);
		List<Integer> retentionTimes = new ArrayList<Integer>();
		// Retention times are 4-byte integers, and a remainder shorter than 4 bytes is likewise
		// dropped.
		while(inputStream.available() >= 4) {
			retentionTimes.add(inputStream.readInt());
		}
		inputStream.close();
		return retentionTimes;
	}

	private List<IScanMarker> extractScanMarker(DirectoryEntry directoryEntry) throws IOException {

		// TIC and retention times are read first so each index entry can take its values by
		// position. Here the two counts must match exactly, unlike the overview path, which only
		// rejects a shorter retention time list.
		List<Long> ticValues = extractTicValues((DocumentEntry)directoryEntry.getEntry(OLE_FILE_TIC_DATA));
		List<Integer> retentionTimes = extractRetentionTimes((DocumentEntry)directoryEntry.getEntry(OLE_FILE_RETENTION_TIME));
		/*
		 * A security check.
		 */
		if(ticValues.size() != retentionTimes.size()) {
			throw new IOException("TIC and Retention Time lists have a different size.");
		}
		/*
		 * Continue
		 */
		List<IScanMarker> scanMarkers = new ArrayList<IScanMarker>();
		DocumentInputStream inputStream = new DocumentInputStream((DocumentEntry)directoryEntry.getEntry(OLE_FILE_SPECTRUM_INDEX));
		int index = 0;
		// Entries are read while a full entry remains, so a shorter tail is ignored. The entry
		// count decides how many markers exist, and more entries than TIC values make
		// ticValues.get(index) throw IndexOutOfBoundsException.
		while(inputStream.available() >= 24) {
			/*
			 * Each index entry has 24 bytes:
			 * length (4), type (4), offset (8), scan number (4), next scan number (4)
			 */
			int length = inputStream.readInt();
			int type = inputStream.readInt();
			long offset = inputStream.readLong();
			int scanNumber = inputStream.readInt();
			int scanNumberNext = inputStream.readInt();
			/*
			 * Create the scan marker
			 */
			IScanMarker scanMarker = new ScanMarker(length, type, offset, scanNumber, scanNumberNext);
			scanMarkers.add(scanMarker);
			scanMarker.setTic(ticValues.get(index));
			scanMarker.setRetentionTime(retentionTimes.get(index));
			index++;
		}
		/*
		 * Close the stream.
		 */
		inputStream.close();
		//
		return scanMarkers;
	}

	private void calculateIntervalAndDelay(IVendorChromatogram chromatogram) {

		int startRetentionTime = 0;
		int endRetentionTime = 0;
		//
		startRetentionTime = chromatogram.getStartRetentionTime();
		endRetentionTime = chromatogram.getStopRetentionTime();
		//
		int scanInterval = endRetentionTime / chromatogram.getNumberOfScans();
		int scanDelay = startRetentionTime - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}
}
