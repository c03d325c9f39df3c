package net.sytanix.msd.converter.supplier.finnigan.raw.internal.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.ITrailerEvent;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.ScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.TrailerEvent;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorScan;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorScanProxy;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScan;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScanProxy;

import org.apache.commons.io.EndianUtils;
import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.core.runtime.IProgressMonitor;

public class FinniganRawReader_Version64 extends AbstractFinniganRawReader implements IFinniganRawReader {

	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version64.class);
	public static final int ION_PRECISION_3 = 3;

	@Override
	public IChromatogramMSD read(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		if(importSupport == null) {
			return null;
		}
		//
		readFinniganHeader(importSupport);
		//
		readTrailerEvents(importSupport);
		readScans(importSupport, monitor);
		//
		return importSupport.getChromatogram();
	}

	@Override
	public IChromatogramOverview readOverview(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		if(importSupport == null) {
			return null;
		}
		//
		readFinniganHeader(importSupport);
		//
		readChromatogramOverview(importSupport, monitor);
		//
		return importSupport.getChromatogram();
	}

	private void readFinniganHeader(IImportSupport importSupport) throws IOException {

		readSequenceRow(importSupport);
		readASInfo(importSupport);
		readRawFileInfo(importSupport);
		readRunHeader(importSupport);
		if(importSupport.getNumberOfScans() < 2) {
			throw new IOException("There are no scans stored in the chromatogram.");
		}
		readInstrumentId(importSupport);
		//
		readScanIndex(importSupport);
		calculateIntervalAndDelay(importSupport, importSupport.getChromatogram());
	}

	private void readSequenceRow(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		// Skipping the preamble - 4 bytes will skip to FileType
		randomAccessFile.skipBytes(4);
		// 1 byte
		int fileType = (int)randomAccessFile.readByte();
		importSupport.setFileType(fileType);
		// Skipping 7 bytes of unknown data
		randomAccessFile.skipBytes(7);
		// Skipping 12 bytes of unknown data
		randomAccessFile.skipBytes(12);
		// Skipping 5 doubles - 8 bytes each
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		/*
		 * Read 16 length-prefixed strings.
		 */
		StringBuilder builder = new StringBuilder();
		for(int i = 1; i <= 16; i++) {
			// Next four bytes are an integer that contains the length of the
			// following string.
			// The string length is twice the number of characters.
			int bytesToRead = readStringLength(randomAccessFile);
			builder.append(readString(randomAccessFile, bytesToRead));
			builder.append(" ");
		}
		/*
		 * Skip 4 bytes
		 */
		randomAccessFile.skipBytes(4);
		/*
		 * Read 15 further length-prefixed strings.
		 */
		for(int i = 1; i <= 15; i++) {
			// Next four bytes are an integer that contains the length of the
			// following string.
			// The string length is twice the number of characters.
			int bytesToRead = readStringLength(randomAccessFile);
			builder.append(readString(randomAccessFile, bytesToRead));
			builder.append(" ");
		}
		chromatogram.setMiscInfo(builder.toString().trim());
		importSupport.setCurrentPosition((int)randomAccessFile.getFilePointer());
	}

	private void readASInfo(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		/*
		 * Skipping 8 bytes
		 */
		randomAccessFile.skipBytes(8);
		/*
		 * Skipping 4 bytes
		 */
		randomAccessFile.skipBytes(4);
		/*
		 * Skipping 12 bytes, then read the length-prefixed filename
		 */
		randomAccessFile.skipBytes(12);
		int bytesToRead = readStringLength(randomAccessFile);
		readString(randomAccessFile, bytesToRead);
		importSupport.setCurrentPosition((int)randomAccessFile.getFilePointer());
	}

	/*
	 * Reads the length prefix of a string and returns the number of bytes
	 * to read (twice the number of characters).
	 */
	private int readStringLength(RandomAccessFile randomAccessFile) throws IOException {

		int length = EndianUtils.swapInteger(randomAccessFile.readInt());
		long remaining = randomAccessFile.length() - randomAccessFile.getFilePointer();
		if(length < 0 || length * 2L > remaining) {
			throw new IOException("The string length " + length + " is not valid.");
		}
		return length * 2;
	}

	private void readRawFileInfo(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		/*
		 * Skip RawFileInfoPreamble - 4 bytes
		 * CreationDateYear - 2 bytes (UShort)
		 * CreationDateMonth - 2 bytes (UShort)
		 * CreationDateWeekday - 2 bytes (UShort)
		 * CreationDateDay - 2 bytes (UShort)
		 * CreationDateHour - 2 bytes (UShort)
		 * CreationDateMinute - 2 bytes (UShort)
		 * CreationDateSecond - 2 bytes (UShort)
		 * CreationDateMillisecond - 2 bytes (UShort)
		 */
		randomAccessFile.skipBytes(4);
		int year = EndianUtils.swapShort(randomAccessFile.readShort());
		int month = EndianUtils.swapShort(randomAccessFile.readShort());
		EndianUtils.swapShort(randomAccessFile.readShort());
		int day = EndianUtils.swapShort(randomAccessFile.readShort());
		int hour = EndianUtils.swapShort(randomAccessFile.readShort());
		int minute = EndianUtils.swapShort(randomAccessFile.readShort());
		int second = EndianUtils.swapShort(randomAccessFile.readShort());
		EndianUtils.swapShort(randomAccessFile.readShort());
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gregorianCalendar.getTime();
		chromatogram.setDate(date);
		/* Skipping 7 integers - 4 bytes each */
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		/* Skipping 760 bytes */
		randomAccessFile.skipBytes(760);
		importSupport.setOffsetScanData(EndianUtils.swapLong(randomAccessFile.readLong()));
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		importSupport.setOffsetRunHeader(EndianUtils.swapLong(randomAccessFile.readLong()));
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(992);
		importSupport.setCurrentPosition((int)randomAccessFile.getFilePointer());
	}

	private void readRunHeader(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		/* Jump to the RunHeader */
		randomAccessFile.seek(importSupport.getOffsetRunHeader());
		/* Skipping sample Preamble - 4 bytes */
		randomAccessFile.skipBytes(4);
		/* Skipping 4 bytes */
		randomAccessFile.skipBytes(4);
		/*
		 * SampleInfo1 contains starting scan and stopping scan.
		 * SampleInfo1.StartingScanNumber
		 */
		int startScan = EndianUtils.swapInteger(randomAccessFile.readInt());
		importSupport.setStartScan(startScan);
		/* SampleInfo1.StoppingScanNumber */
		int stopScan = EndianUtils.swapInteger(randomAccessFile.readInt());
		importSupport.setStopScan(stopScan);
		/*
		 * Skipping 8 integers - 32 bytes
		 */
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		/* Skipping 5 doubles - 40 bytes */
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(56);
		randomAccessFile.skipBytes(88);
		randomAccessFile.skipBytes(40);
		randomAccessFile.skipBytes(320);
		/*
		 * 6 blocks of 520 bytes
		 */
		for(int i = 1; i <= 6; i++) {
			randomAccessFile.skipBytes(520);
		}
		/*
		 * Skipping 16 bytes
		 */
		randomAccessFile.skipBytes(16);
		/*
		 * Blocks 7 to 13 of 520 bytes
		 */
		for(int i = 7; i <= 13; i++) {
			randomAccessFile.skipBytes(520);
		}
		/* Skipping 10 integers - 40 bytes */
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		/*
		 * Offsets of the scan index, scan data, scan trailer and scan params.
		 */
		importSupport.setOffsetScanIndex(EndianUtils.swapLong(randomAccessFile.readLong()));
		importSupport.setOffsetScanData(EndianUtils.swapLong(randomAccessFile.readLong()));
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		importSupport.setOffsetScanTrailer(EndianUtils.swapLong(randomAccessFile.readLong()));
		importSupport.setOffsetScanParams(EndianUtils.swapLong(randomAccessFile.readLong()));
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(8);
		/*
		 * Skipping 24 integers - 96 bytes
		 */
		for(int i = 1; i <= 24; i++) {
			randomAccessFile.skipBytes(4);
		}
		importSupport.setCurrentPosition((int)randomAccessFile.getFilePointer());
	}

	private void readInstrumentId(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(4);
		importSupport.setInstrumentId(readInstrumentId(randomAccessFile));
		randomAccessFile.skipBytes(16);
		importSupport.setCurrentPosition((int)randomAccessFile.getFilePointer());
	}

	private void readScanIndex(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getOffsetScanIndex());
		int startScan = importSupport.getStartScan();
		int stopScan = importSupport.getStopScan();
		//
		for(int scan = startScan; scan <= stopScan; scan++) {
			long offsetScan = EndianUtils.swapInteger(randomAccessFile.readInt());
			randomAccessFile.skipBytes(4);
			randomAccessFile.skipBytes(2);
			randomAccessFile.skipBytes(2);
			/* Skipping 4 bytes */
			randomAccessFile.skipBytes(4);
			int type = EndianUtils.swapInteger(randomAccessFile.readInt());
			int numberOfPeaks = EndianUtils.swapInteger(randomAccessFile.readInt());
			/* RetentionTime - 8 bytes */
			double retentionTimeInMinutes = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			int retentionTime = (int)(retentionTimeInMinutes * 60d * 1000d);
			/* TIC - 8 bytes */
			float abundance = (float)Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			/* BasePeakIntensity - 8 bytes */
			double bpi = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			/* BasePeakMass - 8 bytes */
			double bpm = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			/* LowMass - 8 bytes */
			double low = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			/* HighMass - 8 bytes */
			double high = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			if(bpm > 0 && bpi > 0) {
				if(bpm < low || bpm > high || bpi > abundance) {
					randomAccessFile.skipBytes(8); // Offset of the rejected entry
					importSupport.addRejectedScanIndexEntry();
					continue;
				}
			}
			/* Offset - 8 bytes */
			offsetScan = EndianUtils.swapLong(randomAccessFile.readLong());
			long offset = importSupport.getOffsetScanData() + offsetScan;
			/*
			 * The scan offset is taken as relative to the start of the
			 * scan data block.
			 */
			IScanMarker scanMarker = new ScanMarker(offset, retentionTime, abundance, numberOfPeaks);
			scanMarker.setType(type);
			importSupport.addScanMarker(scanMarker);
		}
		importSupport.setCurrentPosition((int)randomAccessFile.getFilePointer());
	}

	private void readTrailerEvents(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getOffsetScanTrailer());
		/* Number of trailer events - 4 bytes */
		int numberTrailerEvents = EndianUtils.swapInteger(randomAccessFile.readInt());
		for(int scan = 1; scan <= numberTrailerEvents; scan++) {
			IScanMarker scanMarker = importSupport.getScanMarker(scan);
			if(scanMarker != null) {
				// Move to the scan type.
				randomAccessFile.skipBytes(2);
				/* Byte 3 */
				randomAccessFile.readByte();
				/* Byte 4 */
				randomAccessFile.readByte();
				/* Byte 5 */
				randomAccessFile.readByte();
				/* Byte 6 */
				short scanMode = (short)randomAccessFile.readByte();
				/* Byte 7 */
				short msPower = (short)randomAccessFile.readByte();
				/* Byte 8 */
				short scanType = (short)randomAccessFile.readByte();
				/* Bytes 9 - 10 */
				randomAccessFile.skipBytes(2);
				/* Byte 11 */
				randomAccessFile.readByte();
				/* Byte 12 */
				short ionization = (short)randomAccessFile.readByte();
				/* Bytes 13 - 32 */
				randomAccessFile.skipBytes(20);
				/* Byte 33 */
				randomAccessFile.readByte();
				/* Bytes 34 - 40 */
				randomAccessFile.skipBytes(7);
				/* Byte 41 */
				short analyzer = (short)randomAccessFile.readByte();
				/* Rest 87 bytes */
				randomAccessFile.skipBytes(87);
				scanMarker.setScanMode(scanMode);
				scanMarker.setMsPower(msPower);
				scanMarker.setScanType(scanType);
				scanMarker.setIonization(ionization);
				scanMarker.setAnalyzer(analyzer);
				randomAccessFile.skipBytes(4);
				/*
				 * There are two different blocks within the trailer events block.
				 * First, MS>1 events have a precursor and an energy.
				 */
				if(msPower > 1) {
					double precursorMZ = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
					scanMarker.setPrecursorMZ(precursorMZ);
					randomAccessFile.skipBytes(8);
					double energy = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
					scanMarker.setEnergy(energy);
					randomAccessFile.skipBytes(4);
					randomAccessFile.skipBytes(4);
				} else {
					// Secondly, MS1 events may have 4 or 7 FP data fields.
					randomAccessFile.skipBytes(4);
					randomAccessFile.skipBytes(8);
					randomAccessFile.skipBytes(8);
					/* Number of params */
					int numberOfParams = EndianUtils.swapInteger(randomAccessFile.readInt());
					if(numberOfParams > 0) {
						double a = 0;
						double b = 0;
						double c = 0;
						boolean addMarker = false;
						if(numberOfParams == 4) {
							randomAccessFile.skipBytes(8);
							a = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							b = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							c = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							addMarker = true;
						} else if(numberOfParams == 7) {
							randomAccessFile.skipBytes(8);
							randomAccessFile.skipBytes(8);
							a = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							b = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							c = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							randomAccessFile.skipBytes(8);
							randomAccessFile.skipBytes(8);
							addMarker = true;
						}
						if(addMarker) {
							ITrailerEvent trailerEvent = new TrailerEvent(a, b, c);
							scanMarker.setTrailerEvent(trailerEvent);
						}
					}
					randomAccessFile.skipBytes(8);
				}
			}
		}
		importSupport.setCurrentPosition((int)randomAccessFile.getFilePointer());
	}

	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		int scanCounter = 1;
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			monitor.subTask("Scan " + scanCounter++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			/*
			 * Creates a single ion for the TIC and BPC.
			 */
			try {
				IVendorIon ion = new VendorIon(0.0d, true);
				ion.setAbundance(scanMarker.getAbundance());
				massSpectrum.addIon(ion, false);
			} catch(AbundanceLimitExceededException | IonLimitExceededException e) {
				logger.warn(e);
			}
			chromatogram.addScan(massSpectrum);
		}
	}

	/*
	 * Estimates the scan interval and delay based on
	 * the first and last scan.
	 */
	private void calculateIntervalAndDelay(IImportSupport importSupport, IVendorChromatogram chromatogram) {

		int startRetentionTime = 0;
		int endRetentionTime = 0;
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		/*
		 * Retrieve the retention time of the
		 * first and last scan.
		 */
		int first = 0;
		int last = scanMarkers.size() - 1;
		IScanMarker scanMarker = scanMarkers.get(first);
		startRetentionTime = scanMarker.getRetentionTime();
		scanMarker = scanMarkers.get(last);
		endRetentionTime = scanMarker.getRetentionTime();
		/*
		 * Calculate the scan interval.
		 */
		int scanInterval = endRetentionTime / importSupport.getNumberOfScans();
		int scanDelay = startRetentionTime - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int size = scanMarkers.size();
		for(int index = 0; index < size; index++) {
			monitor.subTask("Scan " + (index + 1));
			IScanMarker scanMarker = scanMarkers.get(index);
			if(scanMarker.skip()) {
				createZeroMassSpectrum(importSupport, scanMarker);
			} else {
				readMassSpectrum(importSupport, scanMarker);
			}
		}
	}

	private void readMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		/*
		 * Fill the mass spectrum.
		 */
		if(importSupport.isUseScanProxy()) {
			IVendorScanProxy massSpectrum = new VendorScanProxy(importSupport.getFile(), scanMarker, IImportSupport.VERSION_64, 0, chromatogram.getIonTransitionSettings());
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			massSpectrum.setNumberOfIons(scanMarker.getNumberOfPeaks());
			massSpectrum.setTotalSignal(scanMarker.getAbundance());
			chromatogram.addScan(massSpectrum);
		} else {
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
			massSpectrum.setMassSpectrumType(scanMarker.getScanType());
			massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
			in.seek((int)scanMarker.getOffset());
			readMassSpectrumVersion64(massSpectrum, in, scanMarker);
			// Add the mass spectrum to the chromatogram.
			chromatogram.addScan(massSpectrum);
		}
	}

	public void readMassSpectrumVersion64(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		short massSpectrometer;
		short massSpectrumType;
		/*
		 * Only scans with a trailer record are read.
		 */
		if(scanMarker.isScanTrailerSet()) {
			/*
			 * Use the data from the scanMarker
			 */
			massSpectrometer = scanMarker.getMsPower();
			massSpectrumType = scanMarker.getScanType();
			/*
			 * Only data with a massSpectrometer power of 1 and a scanMarker type of 0
			 * is read as FT data.
			 */
			if(massSpectrometer == 1 && massSpectrumType == 0) {
				readVersion64FTMassFragments(massSpectrum, in, scanMarker);
			}
		}
	}

	/*
	 * Reads the points of MS data collected on an FT-MS instrument (LTQ-FT/Orbitrap).
	 * The m/z values are calculated from the bin frequencies.
	 */
	private void readVersion64FTMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		/*
		 * m/z = A + (B/f^2) + (C/f^4)
		 */
		// Without the coefficients the data can't be processed, so ignore it.
		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		// Skip the leading header values.
		in.skipBytes(4);
		in.read4BULongLE(); // Unknown Value
		in.read4BULongLE(); // Unknown Value
		in.read4BULongLE(); // Unknown Value
		in.read4BULongLE(); // Unknown Value
		in.read4BULongLE(); // Unknown Value
		in.read4BULongLE(); // Unknown Value
		in.skipBytes(4);
		in.read4BUFloatLE();
		in.read4BUFloatLE();
		// Get the start frequency.
		double startFrequency = in.read8BDoubleLE();
		double stepFrequency = in.read8BDoubleLE();
		int peaks = (int)in.read4BULongLE();
		in.read4BULongLE(); // SegWidth
		/*
		 * Read each peak from the datastructure
		 */
		for(int peak = 1; peak <= peaks; peak++) {
			long binNumber = in.read4BULongLE();
			int numberOfBins = (int)in.read4BULongLE();
			in.skipBytes(4);
			/*
			 * Calculate the m/z value - rounded to 3 decimal places
			 * when added to the mass spectrum.
			 */
			for(int bin = 1; bin <= numberOfBins; bin++) {
				float abundance = in.read4BFloatLE();
				double mz = calculateLTQOrbitrapMZ(startFrequency, stepFrequency, binNumber, trailerEvent);
				binNumber++; // Increment for the next peak
				/*
				 * Add the m/z value and intensity to the mass spectrum.
				 */
				addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_3);
			}
		}
	}

	private double calculateLTQOrbitrapMZ(double startFrequency, double stepFrequency, long binNumber, ITrailerEvent trailerEvent) {

		// If the trailer record was invalid, return 0.
		if(startFrequency == 0 || binNumber == 0 || trailerEvent == null) {
			return 0.0;
		} else {
			/*
			 * Now do the actual formula shown above
			 * We need A, B, C and f
			 */
			double frequency = startFrequency + (binNumber - 1) * stepFrequency;
			double a = trailerEvent.getA();
			double b = trailerEvent.getB();
			double c = trailerEvent.getC();
			double mz = a + b / Math.pow(frequency, 2) + c / Math.pow(frequency, 4);
			return mz;
		}
	}
}
