package net.sytanix.msd.converter.supplier.finnigan.raw.internal.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.ScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorScan;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScan;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.core.runtime.IProgressMonitor;

public class FinniganRawReader_Version60 extends AbstractFinniganRawReader implements IFinniganRawReader {

	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version60.class);
	//
	private static final int ION_PRECISION_2 = 2;

	@Override
	public IChromatogramMSD read(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		IChromatogramMSD chromatogram = null;
		//
		if(importSupport != null) {
			/*
			 * 1. Get current position.
			 * 2. Read basic data.
			 * 3. Read scan index.
			 * 4. Create skeleton
			 * 5. Read scans.
			 */
			readFinniganHeader(importSupport);
			readScans(importSupport, monitor);
			//
			chromatogram = importSupport.getChromatogram();
		}
		//
		return chromatogram;
	}

	@Override
	public IChromatogramOverview readOverview(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		IChromatogramOverview chromatogramOverview = null;
		//
		if(importSupport != null) {
			/*
			 * 1. Get current position.
			 * 2. Read basic data.
			 * 3. Read scan index.
			 * 4. Create skeleton
			 * 5. Read the overview.
			 */
			readFinniganHeader(importSupport);
			readChromatogramOverview(importSupport, monitor);
			//
			chromatogramOverview = importSupport.getChromatogram();
		}
		//
		return chromatogramOverview;
	}

	private IImportSupport readFinniganHeader(IImportSupport importSupport) throws IOException {

		/*
		 * Read header data.
		 */
		int position = (int)importSupport.getCurrentPosition();
		position = readSequenceRow(importSupport, position);
		position = readASInfo(importSupport, position);
		position = readRawFileInfo(importSupport, position);
		position = readRunHeader(importSupport);
		/*
		 * No scans?
		 * Chromatograms with only one scan will be skipped.
		 */
		if(importSupport.getNumberOfScans() < 2) {
			throw new IOException("There are no scans stored in the chromatogram.");
		}
		/*
		 * Proceed ...
		 */
		position = readInstrumentId(importSupport, position);
		position = readScanIndex(importSupport);
		//
		calculateIntervalAndDelay(importSupport, importSupport.getChromatogram());
		//
		return importSupport;
	}

	private int readSequenceRow(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		in.seek(position);
		/*
		 * Get the file type.
		 */
		in.skipBytes(4);
		int fileType = in.read1BShortLE();
		importSupport.setFileType(fileType);
		/*
		 * Continue
		 */
		in.skipBytes(7);
		// Read SeqRow
		in.readString(12); // Get "padding"
		in.read8BDoubleLE(); // Get "SampleVolume"
		in.read8BDoubleLE(); // Get "VialNumber"
		in.read8BDoubleLE(); // Get "InjectionVol"
		in.read8BDoubleLE(); // Get "Istd Amount"
		in.read8BDoubleLE(); // Get "DilutionFactor"
		// Now read the length of the Pascal strings
		String pascalString;
		pascalString = readPascalString(in);
		pascalString = readPascalString(in);
		pascalString = readPascalString(in);
		//
		pascalString = readPascalString(in);
		chromatogram.setMiscInfo(pascalString);
		//
		for(int i = 0; i < 5; i++) {
			pascalString = readPascalString(in);
		}
		// Get "InstrumentMethodFile"
		pascalString = readPascalString(in);
		// Get "ProcessingMethodFile"
		pascalString = readPascalString(in);
		// These next two strings may be encoded as Pascal strings
		pascalString = readPascalString(in);
		pascalString = readPascalString(in);
		// This string probably is encoded a Pascal string
		pascalString = readPascalString(in);
		// Get "ibSeqExt2 No longer used"
		pascalString = readPascalString(in);
		// Get "Unknown"
		pascalString = readPascalString(in);
		in.read4BIntegerLE(); // Get "Unknown1..."
		for(int i = 0; i < 15; i++) {
			pascalString = readPascalString(in);
		}
		//
		return in.getPosition();
	}

	private int readASInfo(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes(position);
		in.skipBytes(8);
		in.read4BULongLE();
		in.skipBytes(12);
		int bytesToRead = in.read4BIntegerLE();
		bytesToRead *= 2;
		in.readString(bytesToRead);
		//
		return in.getPosition();
	}

	private int readRawFileInfo(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		in.resetPosition();
		in.skipBytes(position);
		in.skipBytes(4);
		/*
		 * Get the file date
		 */
		int year = in.read2BUIntegerLE();
		int month = in.read2BUIntegerLE();
		in.read2BUIntegerLE();
		int day = in.read2BUIntegerLE();
		int hour = in.read2BUIntegerLE();
		int minute = in.read2BUIntegerLE();
		int second = in.read2BUIntegerLE();
		in.read2BUIntegerLE();
		//
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gregorianCalendar.getTime();
		chromatogram.setDate(date);
		/*
		 * Skipped data:
		 * Unknown bytes 1 - 4
		 * DwThermoFileID
		 * Unknown bytes 5 - 6
		 * Unknown bytes 7 - 9 (3 x DWORD64)
		 */
		in.read4BULongLE(); // 4 bytes of unknown data
		int offsetScanData = (int)in.read4BULongLE();
		importSupport.setOffsetScanData(offsetScanData);
		in.read4BULongLE(); // "Unknown" data
		in.read4BULongLE(); // More unknown data
		in.read4BULongLE();
		in.read4BULongLE();
		/*
		 * The address of the RUN header.
		 */
		int offsetRunHeader = (int)in.read4BULongLE();
		importSupport.setOffsetRunHeader(offsetRunHeader);
		in.skipBytes(8); // Skip the AutoSampler...
		in.skipBytes(4);
		/*
		 * Skipped
		 * uDeviceInfoOffset[nDeviceInfoBlockCount]
		 * dwUSBFlashFirmwareVersion
		 * dwUnknownReserved
		 * dwReserved[18]
		 */
		in.skipBytes(744);
		//
		return in.getPosition();
	}

	private int readRunHeader(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetRunHeader());
		in.read4BULongLE(); // Skip Unknown data
		in.read4BULongLE();
		/*
		 * Get the start and end scans and size of the indexing data structure.
		 */
		int startScan = (int)in.read4BULongLE();
		importSupport.setStartScan(startScan);
		//
		int endScan = (int)in.read4BULongLE();
		importSupport.setStopScan(endScan);
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE(); // Maximum ion intensity (?)
		/*
		 * Set
		 * the offset scan index
		 * the offset scan data
		 */
		int offsetScanIndex = (int)in.read4BULongLE();
		importSupport.setOffsetScanIndex(offsetScanIndex);
		int offsetScanData = (int)in.read4BULongLE();
		importSupport.setOffsetScanData(offsetScanData);
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE(); // Low mass
		in.read8BUDoubleLE(); // High mass
		//
		return in.getPosition();
	}

	private int readInstrumentId(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes(position);
		in.read8BULongLE();
		in.read4BULongLE(); // Skip Unknown data
		importSupport.setInstrumentId(in.readInstrumentId());
		in.skipBytes(16);
		//
		return in.getPosition();
	}

	private int readScanIndex(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		/*
		 * Skip the scan index
		 */
		in.skipBytes((int)importSupport.getOffsetScanIndex());
		/*
		 * Read the ScanIndexEntry structure:
		 * See: SCANINDEX
		 */
		int startScan = importSupport.getStartScan();
		int endScan = importSupport.getStopScan();
		//
		for(int scan = startScan; scan <= endScan; scan++) {
			/*
			 * Read the scan index.
			 */
			int offset = (int)in.read4BULongLE();
			in.read4BULongLE();
			in.read2BIntegerLE();
			in.read2BIntegerLE();
			in.read4BULongLE();
			int scanType = (int)in.read4BULongLE();
			int peaks = (int)in.read4BULongLE();
			double retentionTimeMin = in.read8BUDoubleLE();
			int retentionTime = (int)(retentionTimeMin * 60000.0);
			float abundance = (float)in.read8BUDoubleLE();
			double basePeakAbundance = in.read8BUDoubleLE();
			double basePeakMass = in.read8BUDoubleLE();
			double lowMass = in.read8BUDoubleLE();
			double highMass = in.read8BUDoubleLE();
			/*
			 * Do some checks.
			 */
			if(basePeakMass > 0 && basePeakAbundance > 0) {
				if(basePeakMass < lowMass || basePeakMass > highMass || basePeakAbundance > abundance) {
					/*
					 * There may be some problems with the availability of the mass spectral data.
					 * The base peak mass and base peak abundance shall not be outside the boundaries
					 * that are available. This entry gives no scan.
					 */
					importSupport.addRejectedScanIndexEntry();
					continue;
				}
			}
			//
			int scanOffset = (int)importSupport.getOffsetScanData() + offset;
			//
			IScanMarker scanMarker = new ScanMarker(scanOffset, retentionTime, abundance, peaks);
			scanMarker.setType(scanType);
			importSupport.addScanMarker(scanMarker);
		}
		//
		return in.getPosition();
	}

	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		int scanCounter = 1;
		//
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		//
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			monitor.subTask("Scan " + scanCounter++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			try {
				IVendorIon ion = new VendorIon(0.0, true);
				ion.setAbundance(scanMarker.getAbundance());
				massSpectrum.addIon(ion, false); // Scan ion.
			} catch(AbundanceLimitExceededException | IonLimitExceededException e) {
				logger.warn(e);
			}
			//
			chromatogram.addScan(massSpectrum); // Chromatogram
		}
	}

	private void calculateIntervalAndDelay(IImportSupport importSupport, IVendorChromatogram chromatogram) {

		int firstRet = 0;
		int lastRet = 0;
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		//
		int first = 0;
		int last = scanMarkers.size() - 1;
		//
		IScanMarker scanMarker = scanMarkers.get(first);
		firstRet = scanMarker.getRetentionTime();
		//
		scanMarker = scanMarkers.get(last);
		lastRet = scanMarker.getRetentionTime();
		//
		int interval = lastRet / importSupport.getNumberOfScans();
		int delay = firstRet - interval;
		delay = delay < 0 ? 0 : delay;
		//
		chromatogram.setScanInterval(interval);
		chromatogram.setScanDelay(delay);
	}

	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int numberOfScans = scanMarkers.size();
		//
		for(int i = 0; i < numberOfScans; i++) {
			monitor.subTask("Scan " + (i + 1));
			IScanMarker scanMarker = scanMarkers.get(i);
			/*
			 * Read the mass spectrum or fill it with zero values.
			 */
			if(scanMarker.skip()) {
				/*
				 * If there is no mass spectrometric data, due to the mass range or other reasons, zero values will be added.
				 */
				createZeroMassSpectrum(importSupport, scanMarker);
			} else {
				/*
				 * Otherwise read the mass spectrometric data.
				 */
				readMassSpectrum(importSupport, scanMarker);
			}
		}
	}

	/**
	 * Read the mass spectrometric data.
	 *
	 * @param importSupport
	 * @param scanMarker
	 */
	private void readMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		//
		IVendorScan massSpectrum = new VendorScan();
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
		/*
		 * Get the mass spectrum data.
		 */
		in.resetPosition();
		in.skipBytes((int)scanMarker.getOffset());
		readMassSpectrumVersion60(massSpectrum, in, scanMarker);
		chromatogram.addScan(massSpectrum);
	}

	private void readMassSpectrumVersion60(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		/*
		 * Read all mass spectrometric data based on the number of peaks.
		 */
		int ions = scanMarker.getNumberOfPeaks() / 2;
		//
		for(int i = 0; i < ions; i++) {
			/*
			 * Lowest 3 bits: Mask
			 * Upper 13 bits: Intensity
			 */
			int header_1 = in.read2BUIntegerLE();
			int header_2 = in.read2BUIntegerLE();
			/*
			 * Header data.
			 */
			int mask_1 = header_1 & 7;
			int mask_2 = header_2 & 7;
			//
			int intesity_1 = (header_1 & 0x7ffffff8) >> 3;
			int intesity_2 = (header_2 & 0x7ffffff8) >> 3;
			/*
			 * Calculate the abundance.
			 */
			float abundance_1 = calculateVersion60Abundance(intesity_1, mask_1);
			float abundance_2 = calculateVersion60Abundance(intesity_2, mask_2);
			/*
			 * 10 bits precision = 1024.0d
			 */
			double scale = (double)(1 << 10);
			/*
			 * Read 3bytes
			 */
			int mz_1 = (int)in.readULongLE(3);
			int mz_2 = (int)in.readULongLE(3);
			//
			double mass_1 = mz_1 / scale;
			double mass_2 = mz_2 / scale;
			/*
			 * Add the masses.
			 */
			if(mass_1 > 1) {
				addIonToMassSpectrum(massSpectrum, mass_1, abundance_1, ION_PRECISION_2);
			}
			if(mass_2 > 1) {
				addIonToMassSpectrum(massSpectrum, mass_2, abundance_2, ION_PRECISION_2);
			}
		}
	}

	/**
	 * Calculates the abundance of an ion from its intensity and mask.
	 *
	 * @param intesity
	 * @param mask
	 * @return float
	 */
	private float calculateVersion60Abundance(int intesity, int mask) {

		return (float)(intesity * Math.pow(4.0, mask));
	}

	/**
	 * Reads a length-prefixed string of 2-byte characters.
	 */
	private String readPascalString(IChromatogramArrayReader in) {

		int bytesToRead = in.read4BIntegerLE();
		bytesToRead *= 2;
		//
		return in.readString(bytesToRead);
	}
}
