package net.sytanix.msd.converter.supplier.finnigan.itds.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.itds.internal.support.IConstants;
import net.sytanix.msd.converter.supplier.finnigan.itds.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.finnigan.itds.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.itds.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.itds.io.support.ImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.itds.io.support.Ion;
import net.sytanix.msd.converter.supplier.finnigan.itds.io.support.ScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.itds.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.finnigan.itds.model.VendorIon;
import net.sytanix.msd.converter.supplier.finnigan.itds.model.VendorScan;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the scan marker table first and then either each scan's ions or only its total abundance.
 * Writing is not handled here.
 */
public class ChromatogramReader extends AbstractChromatogramMSDReader {

	private static Logger logger = Logger.getLogger(ChromatogramReader.class);
	//
	public static final long VALID_FILE_FORMAT_CHECK = 65536L;

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		IImportSupport importSupport = prepareReading(file);
		/*
		 * Null if the file format is not valid.
		 */
		if(importSupport == null) {
			return null;
		}
		readScans(importSupport, monitor);
		//
		return importSupport.getChromatogram();
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		IImportSupport importSupport = prepareReading(file);
		/*
		 * Null if the file format is not valid.
		 */
		if(importSupport == null) {
			return null;
		}
		readOverview(importSupport, monitor);
		//
		return importSupport.getChromatogram();
	}

	/**
	 * Returns null for a wrong identifier. Otherwise it returns an import support holding the
	 * parsed scan markers, the chromatogram and the open reader that readScans still needs.
	 */
	private IImportSupport prepareReading(File file) throws FileNotFoundException, IOException {

		ChromatogramArrayReader in = new ChromatogramArrayReader(file);
		if(!isValidFileFormat(in)) {
			return null;
		}
		/*
		 * Read the header information.
		 */
		VendorChromatogram chromatogram = new VendorChromatogram();
		chromatogram.setConverterId("");
		IImportSupport importSupport = readHeader(in, chromatogram);
		importSupport.setChromatogram(chromatogram);
		importSupport.setChromatogramArrayReader(in);
		chromatogram.setFile(file);
		//
		return importSupport;
	}

	private boolean isValidFileFormat(ChromatogramArrayReader in) {

		long identifier = in.readIdentifier();
		// The position is reset so that readHeader can start from the beginning of the file.
		in.resetPosition();
		if(identifier == VALID_FILE_FORMAT_CHECK) {
			return true;
		} else {
			return false;
		}
	}

	private IImportSupport readHeader(ChromatogramArrayReader in, VendorChromatogram chromatogram) throws IOException {

		IImportSupport importSupport = new ImportSupport();
		/**
		 * + -----------+-----------+-------------------------------------+
		 * | Byte Order | C Type | Description |
		 * | -----------+-----------+-------------------------------------+
		 * | 0-1 | short | Identifier ID. Bytes are
		 * | | | swapped compared to pc format |
		 * | -----------+-----------+-------------------------------------+
		 * | 2-13 | short[6] | Header information. This area has a
		 * | | | variety of data fields, some of |
		 * | | | which are unused. |
		 * | -----------+-----------+-------------------------------------+
		 * | 14-15 | short | The number of data records in the file |
		 * | | | (all data intervals). |
		 * | -----------+-----------+-------------------------------------+
		 * | 16-17 | short | The number of fixed length data records |
		 * | | | at top of file (scan markers). |
		 * | -----------+-----------+-------------------------------------+
		 * | 18-19 | short | The maximum number of fixed length |
		 * | | | records allowed in the directory. |
		 * | -----------+-----------+-------------------------------------+
		 * | 20-21 | short | The length of each fixed length record |
		 * | | | (12 bytes). |
		 * | -----------+-----------+-------------------------------------+
		 * | 22-23 | short | The number of slots allocated for |
		 * | | | variable length records at the end of |
		 * | | | the file. |
		 * | -----------+-----------+-------------------------------------+
		 * | 24-25 | short | The length of each variable length |
		 * | | | record. |
		 * | -----------+-----------+-------------------------------------+
		 * | 26-27 | short | The number of variable length records |
		 * | | | in the file (must be <= number of |
		 * | | | slots allocated above). |
		 * | -----------+-----------+-------------------------------------+
		 * | 28 | short | Decimal places of precision for factor |
		 * | | | 1. |
		 * | -----------+-----------+-------------------------------------+
		 * | 29 | short | Decimal places of precision for factor |
		 * | | | 2. |
		 * | -----------+-----------+-------------------------------------+
		 * | 30 | short | Decimal places of precision for abundance factor. Always 0.
		 * | -----------+-----------+-------------------------------------+
		 * | 31-95 | | Header information. This area has a |
		 * | | | variety of data fields, some of |
		 * | | | which are unused. |
		 * | -----------+-----------+-------------------------------------+
		 */
		in.resetPosition();
		// These skips must stay in sync with the reader's field widths. The scan-header loop reads
		// from wherever they leave the position, so any change shifts every marker.
		in.skipBytes(14); // identifier, some short[6]
		/*
		 * Number of scan headers.
		 */
		int numberOfScans = in.readNumDataRecords();
		// This count decides how many scan-header records are read and is the divisor for the scan
		// interval.
		importSupport.setNumberOfScans(numberOfScans);
		in.skipBytes(4);
		in.skipBytes(12);
		in.skipBytes(29);
		in.skipBytes(67);
		/*
		 * +--------------------+
		 * | scan headers |
		 * +--------------------+
		 * | | |
		 * | v |
		 * | |
		 * | scan data |
		 * | |
		 * | ^ |
		 * | | |
		 * +--------------------+
		 * | variable length |
		 * +--------------------+
		 * | scan marker table |
		 * +--------------------+
		 * Parse the scan headers.
		 */
		for(int scan = 1; scan <= numberOfScans; scan++) {
			/*
			 * Scan
			 */
			long offset = in.readScanOffset();
			/*
			 * Abundance
			 */
			float abundance = in.readAbundance();
			/*
			 * Retention time
			 */
			int retentionTime = in.readRetentionTime();
			/*
			 * Variable Length
			 */
			in.skipBytes(2);
			/*
			 * Unknown
			 */
			in.skipBytes(2);
			/**
			 * Create the scan marker.
			 */
			importSupport.addScanMarker(new ScanMarker(offset, retentionTime, abundance));
		}
		// Needs at least one scan marker; a file without data records keeps an interval and a delay
		// of 0.
		if(numberOfScans > 0) {
			calculateIntervalAndDelay(importSupport, chromatogram);
		}
		//
		return importSupport;
	}

	/**
	 * The retention time and number of scans will be used to calculate the intervall and delay.
	 * 
	 * @param importSupport
	 * @param chromatogram
	 */
	private void calculateIntervalAndDelay(IImportSupport importSupport, VendorChromatogram chromatogram) {

		int startRetentionTime = 0;
		int endRetentionTime = 0;
		int first = 0;
		int last = 0;
		//
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		first = 0;
		last = scanMarkers.size() - 1;
		IScanMarker scanMarker;
		//
		scanMarker = scanMarkers.get(first);
		startRetentionTime = scanMarker.getRetentionTime();
		//
		scanMarker = scanMarkers.get(last);
		endRetentionTime = scanMarker.getRetentionTime();
		//
		int scanInterval = endRetentionTime / importSupport.getNumberOfScans();
		// Example: a last retention time of 60000 over 100 scans gives an interval of 600. A first
		// retention time of 500 gives a delay of 500 - 600 = -100, which is clamped to 0.
		int scanDelay = startRetentionTime - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		//
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	/**
	 * Only read the overview.
	 * 
	 * @param importSupport
	 * @param monitor
	 */
	private void readOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		// The counter is only used for the progress label.
		int scanCounter = 1;
		VendorChromatogram chromatogram = importSupport.getChromatogram();
		/*
		 * Start parsing the scans.
		 */
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			/*
			 * Read the scan.
			 */
			monitor.subTask(IConstants.SCAN + " " + scanCounter++);
			/*
			 * Create a dummy scan with the retention time and TIC only.
			 */
			VendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			try {
				// Each overview scan holds a single ion at m/z 0.0 carrying the marker's total
				// abundance. The scan data at the marker offset is never read.
				VendorIon ion = new VendorIon(0.0d, true);
				ion.setAbundance(scanMarker.getAbundance());
				massSpectrum.addIon(ion, false);
				chromatogram.addScan(massSpectrum);
			} catch(AbundanceLimitExceededException | IonLimitExceededException e) {
				/*
				 * Should never happen here.
				 */
				logger.warn(e);
			}
		}
	}

	/**
	 * Reads the scans.
	 * 
	 * @param importSupport
	 * @param monitor
	 */
	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		int scanCounter = 1;
		/*
		 * Start parsing the scans.
		 */
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			/*
			 * Read the scan.
			 */
			monitor.subTask(IConstants.SCAN + " " + scanCounter++);
			// Each scan seeks from the start of the file by its own offset, so the order of the
			// markers does not affect the data read.
			readMassSpectrum(importSupport.getChromatogram(), importSupport.getChromatogramArrayReader(), scanMarker);
		}
	}

	private void readMassSpectrum(VendorChromatogram chromatogram, ChromatogramArrayReader in, IScanMarker scanMarker) {

		// m/z values are stored as deltas. For example, deltas 50, 1 and 2 give m/z 50, 51 and 53.
		double ion = 0;
		/*
		 * Create the mass spectrum.
		 */
		VendorScan massSpectrum = new VendorScan();
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		/*
		 * Move to the position in the file.
		 * Start reading the scan ions one after another.
		 */
		in.resetPosition();
		// The offset is absolute, measured from the start of the file, which is why the position
		// is reset first.
		in.skipBytes((int)scanMarker.getOffset());
		// The scan's abundance and factor 1 are read only to move past them. Factor 2 is handed to
		// readIon for every ion.
		in.readAbundance();
		in.readFactor1();
		int factor2 = in.readFactor2();
		int numberOfScanIon = in.readNumberOfScanIon();
		for(int i = 1; i <= numberOfScanIon; i++) {
			Ion actualIon = in.readIon(factor2);
			// A null ion adds nothing, not even its m/z delta.
			if(actualIon == null) {
				/*
				 * Should never happen.
				 */
			} else {
				/*
				 * m/z, stored as an increment to the previous ion.
				 */
				ion += actualIon.getIon();
				/*
				 * Abundance
				 */
				float abundance = actualIon.getAbundance();
				/*
				 * Ion
				 */
				if(abundance >= Float.MIN_VALUE && abundance <= 8.388096E06f) {
					// Only abundances in the range (0, 8.388096E06] get here. A dropped ion's
					// delta has still been added, so later m/z values stay correct.
					try {
						massSpectrum.addIon(new VendorIon(ion, abundance), false); // Don't check, we don't need a returned value.
					} catch(AbundanceLimitExceededException | IonLimitExceededException e) {
						/*
						 * Should never happen here.
						 */
						logger.warn(e);
					}
				}
			}
		}
		/*
		 * Add the mass spectrum..
		 */
		chromatogram.addScan(massSpectrum);
	}
}
