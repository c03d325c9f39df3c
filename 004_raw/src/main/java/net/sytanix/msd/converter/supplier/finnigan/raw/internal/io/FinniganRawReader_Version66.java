package net.sytanix.msd.converter.supplier.finnigan.raw.internal.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScan;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScanProxy;
import net.sytanix.msd.converter.supplier.finnigan.raw.preferences.PreferenceSupplier;

import org.apache.commons.io.EndianUtils;
import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogram;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.core.IScan;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reader for the version 66 layout. Each step stores its results in the import support, and later
 * steps read them back, so the order of the calls below is part of the format.
 */
public class FinniganRawReader_Version66 extends AbstractFinniganRawReader implements IFinniganRawReader {

	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version66.class);
	//
	private static final int ION_PRECISION_2 = 2;

	@Override
	public IChromatogramMSD read(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// A null import support gives a null result, not an exception.
		if(importSupport == null) {
			return null;
		}
		/*
		 * Read header data.
		 */
		readFinniganHeader(importSupport);
		// Trailer events are attached to the scan markers built by readScanIndex inside
		// readFinniganHeader. They also need the trailer offset from the run header, so this call
		// must come after the header and before readScans, which uses MS power, scan type and
		// precursor from the markers.
		readTrailerEvents(importSupport);
		readScans(importSupport, monitor);
		/*
		 * If Separate SIM Measurements is selected in the preferences,
		 * put the different SIM signals into separate measurements.
		 */
		IVendorChromatogram masterChromatogram = importSupport.getChromatogram();
		// This must run after readScans has filled the SCAN/SIM referenced chromatograms. It must
		// run before the interval calculation so the new SIM chromatograms get an interval and
		// delay too.
		if(PreferenceSupplier.isSeparateSimMeasurement()) {
			separateSimMeasurements(masterChromatogram, monitor);
		}
		/*
		 * Calculate the scan interval and the scan delay.
		 * It has to be done for every scan segment, because call of
		 * chromatogram.addScan(massSpectrum) changes the start retention time,
		 * the stop retention time and the number of scans.
		 */
		calculateIntervalAndDelay(masterChromatogram);
		for(IChromatogram chromatogram : masterChromatogram.getReferencedChromatograms()) {
			calculateIntervalAndDelay(chromatogram);
		}
		return importSupport.getChromatogram();
	}

	@Override
	public IChromatogramOverview readOverview(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		if(importSupport == null) {
			return null;
		}
		readFinniganHeader(importSupport);
		// The overview reads only the header and scan index. No trailer events or ion data are
		// read; each scan is a single pseudo ion.
		readChromatogramOverview(importSupport, monitor);
		calculateIntervalAndDelay(importSupport.getChromatogram());
		return importSupport.getChromatogram();
	}

	private void separateSimMeasurements(IVendorChromatogram masterChromatogram, IProgressMonitor monitor) {

		/*
		 * The position of the SIM measurement is 1.
		 * The measurement at position 0 is the SCAN measurement.
		 */
		List<IChromatogram> referencedChromatograms = masterChromatogram.getReferencedChromatograms();
		// This expects at least two referenced chromatograms, with SIM at index 1. With fewer,
		// get(1) throws IndexOutOfBoundsException.
		IChromatogram masterChromatogramSIM = referencedChromatograms.get(1);
		/*
		 * Move SIM signals into separate chromatograms.
		 * Sort by fingerprint.
		 */
		Map<Long, IChromatogram> separatedChromatograms = new HashMap<Long, IChromatogram>();
		int scanCounter = 1;
		for(IScan scan : masterChromatogramSIM.getScans()) {
			monitor.subTask("Separate SIM measurements: " + scanCounter++);
			if(scan instanceof IScanMSD) {
				IScanMSD massSpectrum = (IScanMSD)scan;
				// Scans are grouped by the sum of their rounded m/z values. Ions 69.2, 131.0 and
				// 219.4 give 69 + 131 + 219 = 419. Different ion sets with the same sum land in
				// the same group, for example 68 + 70 and 69 + 69.
				long ionFingerprint = getIonFingerprint(massSpectrum);
				IChromatogram chromatogram = separatedChromatograms.get(ionFingerprint);
				if(chromatogram == null) {
					chromatogram = new VendorChromatogram();
					separatedChromatograms.put(ionFingerprint, chromatogram);
				}
				chromatogram.addScan(scan);
			}
		}
		/*
		 * Remove the old SIM chromatogram and add the separated chromatograms.
		 */
		masterChromatogram.removeReferencedChromatogram(masterChromatogramSIM);
		for(IChromatogram chromatogram : separatedChromatograms.values()) {
			// A group is kept only if it has at least 3 scans and a positive total signal. Smaller
			// or silent groups are dropped.
			if(chromatogram.getNumberOfScans() > 2 && chromatogram.getTotalSignal() > 0) {
				masterChromatogram.addReferencedChromatogram(chromatogram);
			}
		}
	}

	private long getIonFingerprint(IScanMSD massSpectrum) {

		long ionFingerprint = 0;
		for(IIon ion : massSpectrum.getIons()) {
			// Math.round(double) returns a long, so the sum cannot lose fractions beyond the
			// rounding of each ion.
			ionFingerprint += Math.round(ion.getIon());
		}
		return ionFingerprint;
	}

	private void readFinniganHeader(IImportSupport importSupport) throws IOException {

		// The order is fixed. readRawFileInfo supplies the run header offset. readRunHeader
		// supplies the scan index and trailer offsets. readInstrumentId continues at the position
		// where the run header ended.
		readSequenceRow(importSupport);
		readASInfo(importSupport);
		readRawFileInfo(importSupport);
		readRunHeader(importSupport);
		/*
		 * Check if the chromatogram is empty.
		 */
		if(importSupport.getNumberOfScans() < 2) {
			throw new IOException("There are no scans stored in the chromatogram.");
		}
		readInstrumentId(importSupport);
		readScanIndex(importSupport);
	}

	private void readSequenceRow(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		//
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		int length = 0;
		//
		randomAccessFile.skipBytes(4); // Invariant 1
		// The file type byte later selects both the scan offset correction and the spectrum
		// layout.
		importSupport.setFileType(randomAccessFile.readByte()); // File Type
		randomAccessFile.skipBytes(7); // Padding bytes
		randomAccessFile.skipBytes(12); // InvariantTime1 + InvariantTime2
		randomAccessFile.skipBytes(8); // Invariant 2
		randomAccessFile.skipBytes(8); // Invariant 3
		randomAccessFile.skipBytes(8); // Invariant 4
		randomAccessFile.skipBytes(8); // Invariant 5
		randomAccessFile.skipBytes(8); // Invariant 6
		//
		StringBuilder builder = new StringBuilder();
		//
		for(int i = 1; i <= 16; i++) {
			// The length prefix is little endian and counts 2-byte characters. A prefix of 5 reads
			// 10 bytes.
			length = EndianUtils.swapInteger(randomAccessFile.readInt()) * 2;
			builder.append(readString(randomAccessFile, length));
			builder.append(" ");
		}
		//
		randomAccessFile.skipBytes(4); // Unknown value
		//
		for(int i = 1; i <= 15; i++) {
			length = EndianUtils.swapInteger(randomAccessFile.readInt()) * 2;
			builder.append(readString(randomAccessFile, length));
			builder.append(" ");
		}
		//
		chromatogram.setMiscInfo(builder.toString().trim());
		//
		importSupport.setCurrentPosition(randomAccessFile.getFilePointer());
	}

	private void readASInfo(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		//
		int length = 0;
		//
		randomAccessFile.skipBytes(8); // Unknown values
		randomAccessFile.skipBytes(4); // If 0, free text
		randomAccessFile.skipBytes(12);
		length = EndianUtils.swapInteger(randomAccessFile.readInt()) * 2;
		readString(randomAccessFile, length); // AS Info
		importSupport.setCurrentPosition(randomAccessFile.getFilePointer());
	}

	private void readRawFileInfo(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		//
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		//
		randomAccessFile.skipBytes(4); // Unknown value
		int year = EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Year
		int month = EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Month
		EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Day of Week
		int day = EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Day
		int hour = EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Hour
		int minute = EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Minute
		int second = EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Second
		EndianUtils.swapShort(randomAccessFile.readShort()); // Creation Millisecond
		//
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gregorianCalendar.getTime();
		/*
		 * Date
		 */
		chromatogram.setDate(date);
		//
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(4);
		randomAccessFile.skipBytes(760); // Spare bytes, normally blank
		//
		importSupport.setOffsetScanData(EndianUtils.swapLong(randomAccessFile.readLong()));
		//
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		//
		importSupport.setOffsetRunHeader(EndianUtils.swapLong(randomAccessFile.readLong()));
		//
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		//
		randomAccessFile.skipBytes(1008);
		//
		importSupport.setCurrentPosition(randomAccessFile.getFilePointer());
	}

	private void readRunHeader(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		// Unlike the sections before it, the run header is reached through an absolute offset, not
		// the current position.
		randomAccessFile.seek(importSupport.getOffsetRunHeader());
		//
		randomAccessFile.skipBytes(4); // Unknown value
		randomAccessFile.skipBytes(4); // Unknown value
		//
		int startScan = EndianUtils.swapInteger(randomAccessFile.readInt()); // First Scan
		importSupport.setStartScan(startScan);
		//
		int stopScan = EndianUtils.swapInteger(randomAccessFile.readInt()); // Last Scan
		importSupport.setStopScan(stopScan);
		//
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(56);
		randomAccessFile.skipBytes(88);
		randomAccessFile.skipBytes(40);
		randomAccessFile.skipBytes(320);
		//
		for(int i = 1; i <= 6; i++) {
			randomAccessFile.skipBytes(520);
		}
		//
		randomAccessFile.skipBytes(16); // Unknown Value
		//
		for(int i = 7; i <= 13; i++) {
			randomAccessFile.skipBytes(520);
		}
		//
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		//
		importSupport.setOffsetScanIndex(EndianUtils.swapLong(randomAccessFile.readLong()));
		// This replaces the scan data offset read in readRawFileInfo.
		importSupport.setOffsetScanData(EndianUtils.swapLong(randomAccessFile.readLong()));
		//
		randomAccessFile.skipBytes(8); // Unknown Value
		randomAccessFile.skipBytes(8); // Unknown Value
		randomAccessFile.skipBytes(8); // Unknown Value
		//
		importSupport.setOffsetScanTrailer(EndianUtils.swapLong(randomAccessFile.readLong()));
		importSupport.setOffsetScanParams(EndianUtils.swapLong(randomAccessFile.readLong()));
		//
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(4); // Unknown Value
		randomAccessFile.skipBytes(8); // Unknown Value
		//
		for(int i = 1; i <= 24; i++) {
			randomAccessFile.skipBytes(4); // Unknown Value
		}
		//
		importSupport.setCurrentPosition(randomAccessFile.getFilePointer());
	}

	private void readInstrumentId(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getCurrentPosition());
		//
		randomAccessFile.skipBytes(8);
		randomAccessFile.skipBytes(4); // Invariant long
		importSupport.setInstrumentId(readInstrumentId(randomAccessFile));
		randomAccessFile.skipBytes(16); // Invariant null
		//
		importSupport.setCurrentPosition(randomAccessFile.getFilePointer());
	}

	private void readScanIndex(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getOffsetScanIndex());
		//
		int startScan = importSupport.getStartScan();
		int stopScan = importSupport.getStopScan();
		int fileType = importSupport.getFileType();
		String instrumentId = importSupport.getInstrumentId();
		//
		boolean isCrappyHeader = false;
		// For these file types on an ITQ instrument, scan offsets are taken from each index entry,
		// not accumulated below.
		if(((fileType == 1 || fileType == 2) || (fileType == 10 || fileType == 18)) && instrumentId != null && instrumentId.contains(IImportSupport.SYSTEM_TYPE_ITQ)) {
			isCrappyHeader = true;
		}
		//
		int offsetScan = 0;
		// Both bounds are inclusive. Scan 1 to scan 100 is 100 index entries.
		for(int scan = startScan; scan <= stopScan; scan++) {
			long offset = 0;
			if(!isCrappyHeader) {
				// offsetScan still holds the value read from the previous accepted entry, and is 0
				// for the first scan. File type 0 adds 56 bytes after scan 1. File type 1 adds 8
				// bytes to scan 1 only.
				offset = importSupport.getOffsetScanData() + offsetScan;
				if(fileType == 0) {
					if(scan > 1) {
						offset += 56;
					}
				} else if(fileType == 1) {
					if(scan == 1) {
						offset += 8;
					}
				}
			}
			randomAccessFile.skipBytes(4); // Data size
			randomAccessFile.skipBytes(4); // Trailer offset
			randomAccessFile.skipBytes(2); // Scan number
			randomAccessFile.skipBytes(2); // Packet Type
			randomAccessFile.skipBytes(4); // Scan segment
			int type = EndianUtils.swapInteger(randomAccessFile.readInt());
			int numberOfPeaks = EndianUtils.swapInteger(randomAccessFile.readInt()); // Number of packets
			double retentionTimeInMinutes = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			// Minutes become milliseconds, truncated: 1.5 min gives 90000 ms.
			int retentionTime = (int)(retentionTimeInMinutes * 60000);
			float abundance = (float)Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			double bpi = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			double bpm = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			double low = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			double high = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
			//
			if(bpm > 0.0d && bpi > 0.0d && !(bpm < low || bpm > high || bpi > abundance)) {
				/*
				 * Get the offset scan.
				 * It will be used for a crappy header.
				 */
				offsetScan = (int)EndianUtils.swapLong(randomAccessFile.readLong());
				randomAccessFile.skipBytes(4); // Spare bytes
				randomAccessFile.skipBytes(4); // Spare bytes
				/*
				 * The scan offset could be invalid.
				 * In this case add the base offset scan data to the offset scan.
				 */
				if(isCrappyHeader) {
					// The stored offset is relative to the scan data block.
					offset = importSupport.getOffsetScanData() + offsetScan;
				}
				//
				IScanMarker scanMarker = new ScanMarker(offset, retentionTime, abundance, numberOfPeaks);
				scanMarker.setType(type);
				importSupport.addScanMarker(scanMarker);
			} else {
				randomAccessFile.skipBytes(16); // Offset scan and spare bytes of the rejected entry
				importSupport.addRejectedScanIndexEntry();
			}
		}
		//
		importSupport.setCurrentPosition(randomAccessFile.getFilePointer());
	}

	private void readTrailerEvents(IImportSupport importSupport) throws IOException {

		RandomAccessFile randomAccessFile = importSupport.getRandomAccessFile();
		randomAccessFile.seek(importSupport.getOffsetScanTrailer());
		//
		int numberTrailerEvents = EndianUtils.swapInteger(randomAccessFile.readInt());
		//
		short scanMode;
		short msPower;
		short scanType;
		short ionization;
		short analyzer;
		//
		for(int i = 1; i <= numberTrailerEvents; i++) {
			IScanMarker scanMarker = importSupport.getScanMarker(i);
			if(scanMarker != null) {
				randomAccessFile.skipBytes(2); // Unknown value
				randomAccessFile.readByte(); // Data type
				randomAccessFile.readByte(); // Data logical length
				randomAccessFile.readByte(); // Data physical length
				scanMode = (short)randomAccessFile.readByte(); // Scan Mode
				msPower = (short)randomAccessFile.readByte(); // MSn
				scanType = (short)randomAccessFile.readByte(); // Scan Type
				randomAccessFile.skipBytes(2); // Unknown value
				randomAccessFile.readByte(); // Unknown value, normally scan mode -2
				ionization = (short)randomAccessFile.readByte(); // Ionization
				randomAccessFile.skipBytes(20);
				/*
				 * This depends on ionization, if the value is != 0, or if the next four bytes are 1.
				 */
				randomAccessFile.readByte();
				randomAccessFile.skipBytes(7);
				analyzer = (short)randomAccessFile.readByte(); // Analyzer
				randomAccessFile.skipBytes(87);
				//
				scanMarker.setScanMode(scanMode);
				scanMarker.setMsPower(msPower);
				scanMarker.setScanType(scanType);
				scanMarker.setIonization(ionization);
				scanMarker.setAnalyzer(analyzer);
				//
				randomAccessFile.skipBytes(4);
				// MSn records carry precursor m/z and energy. Other records carry a parameter
				// list.
				if(msPower > 1) {
					/*
					 * Precursor m/z
					 */
					double precursorMZ = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
					scanMarker.setPrecursorMZ(precursorMZ);
					/*
					 * Unknown value 8 bytes
					 */
					randomAccessFile.skipBytes(8);
					/*
					 * CE Voltage
					 */
					double energy = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
					scanMarker.setEnergy(energy);
					randomAccessFile.skipBytes(4);
					randomAccessFile.skipBytes(4);
				} else {
					randomAccessFile.skipBytes(4);
					randomAccessFile.skipBytes(8);
					randomAccessFile.skipBytes(8);
					/*
					 * Number of Parameters (logical)
					 */
					int numberOfParams = EndianUtils.swapInteger(randomAccessFile.readInt());
					// Each parameter takes 8 bytes: 4 parameters span 32 bytes and 7 span 56. Only
					// counts of 4 and 7 create a trailer event, taking the three values after the
					// leading one or two.
					if(numberOfParams > 0) {
						double firstValue = 0.0d;
						double secondValue = 0.0d;
						double thirdValue = 0.0d;
						boolean addMarker = false;
						if(numberOfParams == 4) {
							randomAccessFile.skipBytes(8);
							firstValue = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							secondValue = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							thirdValue = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							addMarker = true;
						} else if(numberOfParams == 7) {
							randomAccessFile.skipBytes(8);
							randomAccessFile.skipBytes(8);
							firstValue = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							secondValue = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							thirdValue = Double.longBitsToDouble(EndianUtils.swapLong(randomAccessFile.readLong()));
							randomAccessFile.skipBytes(8);
							randomAccessFile.skipBytes(8);
							addMarker = true;
						}
						//
						if(addMarker) {
							ITrailerEvent trailerEvent = new TrailerEvent(firstValue, secondValue, thirdValue);
							scanMarker.setTrailerEvent(trailerEvent);
						}
					}
					randomAccessFile.skipBytes(8);
				}
			}
		}
		//
		importSupport.setCurrentPosition(randomAccessFile.getFilePointer());
	}

	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		int scanCounter = 1;
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			monitor.subTask("Scan " + scanCounter++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			try {
				// The whole scan abundance goes onto one ion at m/z 0, so the overview shows the
				// total signal only.
				IVendorIon ion = new VendorIon(0.0d, true);
				ion.setAbundance(scanMarker.getAbundance());
				massSpectrum.addIon(ion, false);
			} catch(AbundanceLimitExceededException | IonLimitExceededException e) {
				// An ion rejected by the limits leaves that scan without ions, but the scan is
				// still added.
				logger.warn(e);
			}
			chromatogram.addScan(massSpectrum);
		}
	}

	private void calculateIntervalAndDelay(IChromatogram chromatogram) {

		/*
		 * Set the scan interval and delay.
		 */
		int startRetentionTime = chromatogram.getStartRetentionTime();
		int stopRetentionTime = chromatogram.getStopRetentionTime();
		int numberOfScans = chromatogram.getNumberOfScans();
		//
		if(numberOfScans > 0) {
			// Integer arithmetic: stop 600000 ms over 1200 scans gives an interval of 500. A start
			// of 3000 ms then gives a delay of 2500. A start below the interval would give a
			// negative delay, which is clamped to 0.
			int scanInterval = stopRetentionTime / numberOfScans;
			int scanDelay = startRetentionTime - scanInterval;
			scanDelay = (scanDelay < 0) ? 0 : scanDelay;
			chromatogram.setScanInterval(scanInterval);
			chromatogram.setScanDelay(scanDelay);
		}
	}

	/**
	 * Reads all the scans stored inside the file.
	 */
	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int size = scanMarkers.size();
		IScanMarker scanMarker;
		for(int index = 0; index < size; index++) {
			/*
			 * Scan
			 */
			monitor.subTask("Scan " + (index + 1));
			scanMarker = scanMarkers.get(index);
			/*
			 * Scans may contain a length of 0.
			 * Then do not read the mass spectrum.
			 */
			if(scanMarker.skip()) {
				// Markers flagged to skip still produce a scan, so scan count and retention times
				// stay aligned with the index.
				createZeroMassSpectrum(importSupport, scanMarker);
			} else {
				readMassSpectrum(importSupport, index);
			}
		}
	}

	private void readMassSpectrum(IImportSupport importSupport, int index) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IScanMarker scanMarker = importSupport.getScanMarkers().get(index);
		/*
		 * The file type and the instrument id are needed to get the size of the packet header.
		 * So read the file type or the instrument id at first.
		 */
		scanMarker.setFileType(importSupport.getFileType());
		scanMarker.setInstrumentId(importSupport.getInstrumentId());
		if(importSupport.isUseScanProxy()) {
			// The proxy is filled from the marker's retention time, peak count and abundance. No
			// ion data are read here.
			IVendorScanProxy massSpectrum = new VendorScanProxy(importSupport.getFile(), scanMarker, 66, index, chromatogram.getIonTransitionSettings());
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			massSpectrum.setNumberOfIons(scanMarker.getNumberOfPeaks());
			massSpectrum.setTotalSignal(scanMarker.getAbundance());
			chromatogram.addScan(massSpectrum);
		} else {
			readMassSpectrumWithoutProxy(importSupport, index, scanMarker, chromatogram);
		}
	}

	/**
	 * The instrument id is matched first, in the order below. An id containing several of these
	 * names takes the first branch that matches. The file type decides only when no name matches
	 * or the id is null.
	 */
	public void readMassSpectrumWithoutProxy(IImportSupport importSupport, int index, IScanMarker scanMarker, IVendorChromatogram chromatogram) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorScan massSpectrum = new VendorScan();
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
		boolean addScan = true;
		//
		int fileType = scanMarker.getFileType();
		String instrumentId = scanMarker.getInstrumentId();
		//
		if(instrumentId == null) {
			/*
			 * No instrument id available, the file type decides.
			 */
			if(fileType == 0) {
				/*
				 * ItemCount Double no values; Mz and Abundance are both 4 bytes.
				 */
				readMassSpectrumQuadrupole(massSpectrum, in, scanMarker.getOffset());
			} else if(fileType == 1 || fileType == 2 || fileType == 10 || fileType == 18) {
				/*
				 * These files contain 2 bytes as packet header and have a crappy header.
				 */
				if(index > 0) {
					readMassSpectrumIonTrap(massSpectrum, in, scanMarker.getOffset(), ION_PRECISION_2);
				} else {
					/*
					 * Maybe valid, but sometimes a virtual scan is contained.
					 * Do not read the mass spectrum 1.
					 */
					addScan = false;
				}
			} else if(fileType == 3 || fileType == 4) {
				readQuadrupoleExtended(index, scanMarker, massSpectrum, in);
			}
		} else {
			if(instrumentId.contains(IImportSupport.SYSTEM_TYPE_ORBITRAP_FUSION)) {
				if(index > 0) {
					readMassSpectrumOrbitrapFusion(massSpectrum, in, scanMarker, ION_PRECISION_2);
				} else {
					/*
					 * Maybe valid, but sometimes a virtual scan is contained.
					 * Do not read the mass spectrum 1.
					 */
					addScan = false;
				}
			} else if(instrumentId.contains(IImportSupport.SYSTEM_TYPE_ISQ)) {
				/*
				 * ISQ a single quadrupole mass spectrometer (GC)
				 */
				if(fileType == 0) {
					/*
					 * ItemCount Double no values; Mz and Abundance are both 4 bytes.
					 */
					readMassSpectrumQuadrupole(massSpectrum, in, scanMarker.getOffset());
				} else {
					readQuadrupoleExtended(index, scanMarker, massSpectrum, in);
				}
			} else if(instrumentId.contains(IImportSupport.SYSTEM_TYPE_ITQ)) {
				/*
				 * Crappy file header Format
				 * ITQ iontrap mass spectrometer (GC)
				 */
				readMassSpectrumIonTrap(massSpectrum, in, scanMarker.getOffset(), ION_PRECISION_2);
			} else if(instrumentId.contains(IImportSupport.SYSTEM_TYPE_TSQ)) {
				/*
				 * TSQ Quantum (GC)
				 */
				readMassSpectrumTSQ(massSpectrum, in, scanMarker.getOffset());
			} else if(instrumentId.contains(IImportSupport.SYSTEM_TYPE_DSQ)) {
				/*
				 * DSQ single quadrupole mass spectrometer (GC)
				 */
				readMassSpectrumIonTrap(massSpectrum, in, scanMarker.getOffset(), ION_PRECISION_2);
			} else {
				/*
				 * Remaining formats.
				 */
				if(fileType == 0) {
					readMassSpectrumQuadrupole(massSpectrum, in, scanMarker.getOffset());
				} else if(fileType == 1 || fileType == 2 || fileType == 10 || fileType == 18) {
					if(instrumentId != null) {
						readMassSpectrumIonTrap(massSpectrum, in, scanMarker.getOffset(), ION_PRECISION_2);
					}
				} else if(fileType == 3 || fileType == 4) {
					readQuadrupoleExtended(index, scanMarker, massSpectrum, in);
				}
			}
		}
		/*
		 * Add the scan.
		 */
		if(addScan) {
			/*
			 * Add the scan to the chromatogram.
			 */
			chromatogram.addScan(massSpectrum);
			/*
			 * Check if the scans should be moved to the SIM segment.<br/>
			 * Add scans to chromatograms only if the size is 2.
			 * This will prevent that the mass spectrum is added to the wrong chromatogram.<br/>
			 * Depending on the preference, the SIM signals are latter separated into individual
			 * chromatograms.
			 */
			List<IChromatogram> referencedChromatograms = chromatogram.getReferencedChromatograms();
			// Scans are copied into the SCAN (index 0) or SIM (index 1) chromatogram only when
			// exactly two referenced chromatograms exist. Otherwise they stay in the master
			// chromatogram only.
			if(referencedChromatograms.size() == 2) {
				if(massSpectrum.isMeasurementSIM()) {
					IChromatogram chromatogramSIM = referencedChromatograms.get(1);
					chromatogramSIM.addScan(massSpectrum);
				} else {
					IChromatogram chromatogramSCAN = referencedChromatograms.get(0);
					chromatogramSCAN.addScan(massSpectrum);
				}
			}
		}
	}

	private void readMassSpectrumIonTrap(IVendorScan massSpectrum, IChromatogramArrayReader in, long offset, int ionPrecision) {

		in.seek((int)offset);
		boolean readIons = true;
		double previousIon = 0;
		while(readIons) {
			try {
				in.read1BUShortLE(); // Unused: ItemFlags
				// The abundance is a 3-byte little-endian value, at most 16777215.
				final int abundance = (int)in.readLongLE(3);
				/*
				 * Integer part plus fractional part scaled by 1/65535.
				 */
				final double mz = in.read2BUIntegerLE() + 1.5259021896696422e-05 * in.read2BUIntegerLE();
				/*
				 * Specific check to ensure that m/z values have increasing order.
				 */
				if(mz > previousIon) {
					previousIon = mz;
					if(abundance > 0) {
						addIonToMassSpectrum(massSpectrum, mz, abundance, ionPrecision);
					}
				} else {
					readIons = false;
				}
			} catch(Exception e) {
				/*
				 * There are no more ion values stored for the mass spectrum.
				 * Break the while loop.
				 */
				logger.warn(e);
				// Running past the available data ends the spectrum here. The ions read so far are
				// kept.
				readIons = false;
			}
		}
	}

	private void readQuadrupoleExtended(int index, IScanMarker scanMarker, IVendorScan massSpectrum, IChromatogramArrayReader in) {

		/*
		 * Dynamic header Format
		 */
		int scanHeader = 0;
		// The first spectrum starts at its marker offset. Every later one starts 56 bytes further
		// on.
		if(index > 0) {
			scanHeader = 56;
		}
		/*
		 * Offsets of all mass spectra after the first one are corrected by 56 bytes.
		 */
		long offset = scanMarker.getOffset() + scanHeader;
		readMassSpectrumQuadrupole(massSpectrum, in, offset);
	}

	private void readMassSpectrumQuadrupole(IVendorScan massSpectrum, IChromatogramArrayReader in, long offset) {

		in.seek((int)offset);
		double mz;
		float abundance;
		boolean readData = true;
		while(readData) {
			mz = in.read4BUFloatLE();
			abundance = in.read4BUFloatLE();
			// Only a pair where both values are 0 ends the list. A zero m/z with a nonzero
			// abundance is still added.
			if(mz == 0 && abundance == 0) {
				readData = false;
			} else {
				addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
			}
		}
	}

	private void readMassSpectrumTSQ(IVendorScan massSpectrum, IChromatogramArrayReader in, long offset) {

		in.seek((int)offset);
		/*
		 * The data format differs.
		 * 4 bytes mz + 4 bytes abundance, terminated by 2 zero bytes
		 */
		double mz;
		float abundance;
		float value1 = in.read4BUFloatLE();
		float value2 = in.read4BUFloatLE();
		// A positive first float means the record starts directly with an m/z/abundance pair.
		// Otherwise 48 header bytes are skipped before the pairs.
		if(value1 > 0) {
			mz = (double)value1;
			abundance = value2;
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
			boolean readData = true;
			int zeroByte;
			while(readData) {
				zeroByte = in.read2BUIntegerLE();
				// The two bytes are only peeked. A nonzero value is rewound so the pair is read
				// from its start.
				if(zeroByte == 0) {
					readData = false;
				} else {
					/*
					 * Decrease the position by 16 bits
					 */
					in.decreasePosition();
					in.decreasePosition();
					//
					mz = in.read4BUFloatLE();
					abundance = in.read4BUFloatLE();
					addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
				}
			}
		} else {
			in.skipBytes(4); // Skip 4 bytes
			in.skipBytes(44);
			boolean readData = true;
			int zeroByte;
			while(readData) {
				zeroByte = in.read2BUIntegerLE();
				if(zeroByte == 0) {
					readData = false;
				} else {
					/*
					 * Decrease the position by 16 bits
					 */
					in.decreasePosition();
					in.decreasePosition();
					//
					mz = in.read4BUFloatLE();
					abundance = in.read4BUFloatLE();
					addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
				}
			}
		}
	}

	private void readMassSpectrumOrbitrapFusion(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker, int ionPrecision) {

		in.seek((int)scanMarker.getOffset());
		in.skipBytes(4); // Unknown value
		// valuesFrequency counts 4-byte values that are skipped. Each of the numberOfIons records
		// after them is 12 bytes: an 8-byte double m/z and a 4-byte float abundance.
		int valuesFrequency = (int)in.read4BULongLE();
		in.skipBytes(32); // Unknown values
		in.skipBytes(valuesFrequency * 4); // distances
		int numberOfIons = (int)in.read4BULongLE();
		double mz;
		float abundance;
		for(int i = 0; i < numberOfIons; i++) {
			mz = in.read8BUDoubleLE();
			abundance = in.read4BUFloatLE();
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
		}
	}
}
