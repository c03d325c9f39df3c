/*
 * Decodes a binary chromatogram file, exposed through the import support's array reader, into a
 * vendor chromatogram. The header pass walks a chain of blocks: the sequence row and file info,
 * which yield the run header offset; the run header, which gives the scan range and the offsets of
 * the scan index, scan data and trailer; the instrument id; and the scan index, which becomes a
 * list of scan markers. Trailer events then add detail to those markers. Each scan is then decoded
 * at its marker's offset, with a layout chosen by the marker's MS power and scan type. All offsets
 * and markers live in the shared IImportSupport, so the header must be read before anything else.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.internal.io;

import java.io.FileNotFoundException;
import java.io.IOException;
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

public class FinniganRawReader_Version57 extends AbstractFinniganRawReader implements IFinniganRawReader {

	/**
	 * Used only to log ion or abundance limit errors while overview scans are built.
	 */
	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version57.class);
	/**
	 * Precision handed to addIonToMassSpectrum for every ion this reader decodes.
	 */
	private static final int ION_PRECISION_3 = 3;

	/**
	 * The three passes run in a fixed order. The header fills in the offsets, the scan range and
	 * the scan markers. Trailer events need both the trailer offset and those markers, and the
	 * scans then need the trailer data to pick a decoder. A null import support yields null rather
	 * than an exception.
	 */
	@Override
	public IChromatogramMSD read(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		if(importSupport == null) {
			return null;
		}
		readFinniganHeader(importSupport);
		readTrailerEvents(importSupport);
		readScans(importSupport, monitor);
		return importSupport.getChromatogram();
	}

	/**
	 * Reads only the header and turns each scan marker into a one-ion scan. Trailer events and
	 * scan data are never touched, so this costs far less than read.
	 */
	@Override
	public IChromatogramOverview readOverview(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		if(importSupport == null) {
			return null;
		}
		readFinniganHeader(importSupport);
		readChromatogramOverview(importSupport, monitor);
		return importSupport.getChromatogram();
	}

	private IImportSupport readFinniganHeader(IImportSupport importSupport) throws IOException {

		// Starts wherever the array reader currently stands; each relative step returns the
		// position that the next one starts from.
		int position = (int)importSupport.getCurrentPosition();
		position = readSequenceRow(importSupport, position);
		position = readRawFileInfo(importSupport, position);
		// The run header is reached through an absolute offset. Its return value, the position
		// just after it, replaces the file-info position and is where the instrument id is read.
		position = readRunHeader(importSupport);
		// The scan count is checked before the scan index is parsed and before
		// calculateIntervalAndDelay divides by it.
		if(importSupport.getNumberOfScans() < 2) {
			throw new IOException("There are no scans stored in the chromatogram.");
		}
		position = readInstrumentId(importSupport, position);
		position = readScanIndex(importSupport);
		// Depends on the scan markers that readScanIndex has just built.
		calculateIntervalAndDelay(importSupport, importSupport.getChromatogram());
		return importSupport;
	}

	/**
	 * Reads the leading block: a file type, then four length-prefixed comments joined with spaces
	 * into the misc info. Further length-prefixed strings and integers are read only to get past
	 * them. Returns the position after the block.
	 */
	private int readSequenceRow(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		in.seek(position);
		in.skipBytes(4);
		int fileType = in.read1BShortLE();
		importSupport.setFileType(fileType);
		in.skipBytes(7);
		in.readString(12);
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		int bytesToRead;
		// Each length prefix counts two-byte units, so a prefix of 5 reads a 10-byte string.
		bytesToRead = in.read4BIntegerLE() * 2;
		String comment1 = in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		String comment2 = in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		String comment3 = in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		String comment4 = in.readString(bytesToRead);
		chromatogram.setMiscInfo(comment1 + " " + comment2 + " " + comment3 + " " + comment4);
		// Skips any run of zero bytes before the next strings. The first non-zero byte is stepped
		// back over so the next length prefix starts on it.
		boolean readZeroBytes = true;
		while(readZeroBytes) {
			short value = in.read1BShortLE();
			if(value != 0) {
				readZeroBytes = false;
				in.decreasePosition();
			}
		}
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		for(int i = 0; i < 7; i++) {
			in.read4BIntegerLE();
		}
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		return in.getPosition();
	}

	/**
	 * Reads the acquisition date and the run header offset; every other field here is only passed
	 * over. Returns the position after the block.
	 */
	private int readRawFileInfo(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		in.seek(position);
		in.skipBytes(4);
		int year = in.read2BUIntegerLE();
		int month = in.read2BUIntegerLE();
		in.read2BUIntegerLE();
		int day = in.read2BUIntegerLE();
		int hour = in.read2BUIntegerLE();
		int minute = in.read2BUIntegerLE();
		int second = in.read2BUIntegerLE();
		in.read2BUIntegerLE();
		// The stored month is 1-based, GregorianCalendar expects a 0-based month.
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gregorianCalendar.getTime();
		chromatogram.setDate(date);
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		// Kept as an absolute offset; readRunHeader resets the position before skipping to it.
		importSupport.setOffsetRunHeader((int)in.read4BULongLE());
		in.skipBytes(8);
		in.skipBytes(4);
		in.skipBytes(744);
		return in.getPosition();
	}

	/**
	 * Jumps to the absolute run header offset and records the first and last scan numbers. It also
	 * records the offsets of the scan index, scan data, scan trailer and scan parameters. Returns
	 * the position just past the block.
	 */
	private int readRunHeader(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetRunHeader());
		in.read4BULongLE();
		in.read4BULongLE();
		int startScan = (int)in.read4BULongLE();
		importSupport.setStartScan(startScan);
		int stopScan = (int)in.read4BULongLE();
		importSupport.setStopScan(stopScan);
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		importSupport.setOffsetScanIndex((int)in.read4BULongLE());
		importSupport.setOffsetScanData((int)in.read4BULongLE());
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.skipBytes(56);
		in.readString(88);
		in.readString(40);
		in.readString(320);
		// Thirteen fixed 520-byte strings in all, split into runs of six and seven around a
		// 16-byte gap.
		for(int i = 1; i <= 6; i++) {
			in.readString(520);
		}
		in.skipBytes(16);
		for(int i = 7; i <= 13; i++) {
			in.readString(520);
		}
		importSupport.setOffsetScanTrailer((int)in.read4BULongLE());
		importSupport.setOffsetScanParams((int)in.read4BULongLE());
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		return in.getPosition();
	}

	/**
	 * Reads the instrument id after a 12-byte prefix, then skips 16 trailing bytes, returning the
	 * position after them.
	 */
	private int readInstrumentId(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes(position);
		in.read8BULongLE();
		in.read4BULongLE();
		importSupport.setInstrumentId(in.readInstrumentId());
		in.skipBytes(16);
		return in.getPosition();
	}

	/**
	 * Reads one fixed-size entry for each scan number from the start scan to the stop scan
	 * inclusive. Entries are consumed even when rejected, so the reader stays aligned with the
	 * next entry.
	 */
	private int readScanIndex(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetScanIndex());
		int startScan = importSupport.getStartScan();
		int stopScan = importSupport.getStopScan();
		for(int scan = startScan; scan <= stopScan; scan++) {
			int offset = (int)in.read4BULongLE();
			in.read4BULongLE();
			in.read2BIntegerLE();
			in.read2BIntegerLE();
			in.read4BULongLE();
			int type = (int)in.read4BULongLE();
			int numberOfPeaks = (int)in.read4BULongLE();
			double retentionTimeInMinutes = in.read8BUDoubleLE();
			// Minutes become milliseconds, truncated: 1.5 minutes gives 90000.
			int retentionTime = (int)(retentionTimeInMinutes * 60000);
			float abundance = (float)in.read8BUDoubleLE();
			double bpi = in.read8BUDoubleLE();
			double bpm = in.read8BUDoubleLE();
			double low = in.read8BUDoubleLE();
			double high = in.read8BUDoubleLE();
			// No scan if the base peak lies outside the scan range or exceeds the total abundance.
			if(bpm > 0 && bpi > 0 && (bpm < low || bpm > high || bpi > abundance)) {
				// The check applies only when both base-peak values are positive. A rejected entry
				// is counted but gets no marker, so the marker list can be shorter than the scan
				// range.
				importSupport.addRejectedScanIndexEntry();
				continue;
			}
			// Index offsets are relative to the scan data block; adding its start makes them
			// absolute, e.g. 4096 + 200 = 4296.
			offset = (int)importSupport.getOffsetScanData() + offset;
			IScanMarker scanMarker = new ScanMarker(offset, retentionTime, abundance, numberOfPeaks);
			scanMarker.setType(type);
			importSupport.addScanMarker(scanMarker);
		}
		return in.getPosition();
	}

	/**
	 * Reads the trailer count, then a fixed-layout record for each scan number from 1 to that
	 * count. Scan mode, MS power, scan type, ionization and analyzer are copied to the marker
	 * returned by getScanMarker. Nothing is read for a scan number whose marker is null.
	 */
	private int readTrailerEvents(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetScanTrailer());
		int numberTrailerEvents = (int)in.read4BULongLE();
		for(int scan = 1; scan <= numberTrailerEvents; scan++) {
			IScanMarker scanMarker = importSupport.getScanMarker(scan);
			if(scanMarker != null) {
				in.skipBytes(2);
				in.readByte();
				in.readByte();
				in.readByte();
				short scanMode = in.readByte();
				short msPower = in.readByte();
				short scanType = in.readByte();
				in.skipBytes(2);
				in.readByte();
				short ionization = in.readByte();
				in.skipBytes(20);
				in.readByte();
				in.skipBytes(7);
				short analyzer = in.readByte();
				in.skipBytes(39);
				scanMarker.setScanMode(scanMode);
				scanMarker.setMsPower(msPower);
				scanMarker.setScanType(scanType);
				scanMarker.setIonization(ionization);
				scanMarker.setAnalyzer(analyzer);
				in.read4BULongLE();
				// An MS power above 1 selects the layout carrying the precursor m/z and collision
				// energy. Both branches consume 32 bytes, so the record length does not depend on
				// MS power.
				if(msPower > 1) {
					double precursorMZ = in.read8BUDoubleLE();
					scanMarker.setPrecursorMZ(precursorMZ);
					in.read8BUDoubleLE();
					double energy = in.read8BUDoubleLE();
					scanMarker.setEnergy(energy);
					in.read4BULongLE();
					in.read4BULongLE();
				} else {
					in.read4BULongLE();
					in.read8BUDoubleLE();
					in.read8BUDoubleLE();
					in.read4BULongLE();
					in.read8BUDoubleLE();
				}
				// The three coefficients later used by calculateLTQFTMZ, plus 8 skipped bytes, are
				// present and read only for Fourier transform instruments.
				if(importSupport.isFourierTransformationMassSpectrometer()) {
					double coefficientA = in.read8BDoubleLE();
					double coefficientB = in.read8BDoubleLE();
					double coefficientC = in.read8BDoubleLE();
					in.skipBytes(8);
					if(scanMarker != null) {
						ITrailerEvent trailerEvent = new TrailerEvent(coefficientA, coefficientB, coefficientC);
						scanMarker.setTrailerEvent(trailerEvent);
					}
				}
			}
		}
		return in.getPosition();
	}

	/**
	 * Builds one scan per marker, in marker order, with the marker's retention time and a single
	 * ion at m/z 0 holding the marker's total abundance. This gives a total-signal trace without
	 * decoding any peaks.
	 */
	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		int scanCounter = 1;
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			monitor.subTask("Scan " + scanCounter++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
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

	/**
	 * The interval is the last marker's retention time divided by the scan count, using integer
	 * division. The delay is the first retention time minus one interval, clamped at zero. E.g.
	 * first 3000 ms, last 600000 ms and 600 scans give interval 1000 and delay 2000; a first time
	 * of 500 ms gives delay 0.
	 */
	private void calculateIntervalAndDelay(IImportSupport importSupport, IVendorChromatogram chromatogram) {

		int startRetentionTime = 0;
		int endRetentionTime = 0;
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int first = 0;
		int last = scanMarkers.size() - 1;
		IScanMarker scanMarker = scanMarkers.get(first);
		startRetentionTime = scanMarker.getRetentionTime();
		scanMarker = scanMarkers.get(last);
		endRetentionTime = scanMarker.getRetentionTime();
		int scanInterval = endRetentionTime / importSupport.getNumberOfScans();
		int scanDelay = startRetentionTime - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	/**
	 * Visits markers in list order. A marker flagged to skip goes to createZeroMassSpectrum
	 * instead of being decoded from the scan data.
	 */
	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		IScanMarker scanMarker;
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int size = scanMarkers.size();
		for(int index = 0; index < size; index++) {
			monitor.subTask("Scan " + (index + 1));
			scanMarker = scanMarkers.get(index);
			if(scanMarker.skip()) {
				createZeroMassSpectrum(importSupport, scanMarker);
			} else {
				readMassSpectrum(importSupport, scanMarker);
			}
		}
	}

	/**
	 * Copies retention time, MS power, scan type and precursor m/z from the marker, then moves to
	 * the marker's absolute offset so readMassSpectrumVersion57 can fill in the ions. The scan is
	 * added even when no ions were decoded.
	 */
	private void readMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorScan massSpectrum = new VendorScan();
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
		in.resetPosition();
		in.skipBytes((int)scanMarker.getOffset());
		readMassSpectrumVersion57(massSpectrum, in, scanMarker);
		chromatogram.addScan(massSpectrum);
	}

	/**
	 * With trailer data set, only MS power 1 with scan type 0 (frequency bins) and MS power 2 with
	 * scan type 0 (float pairs) produce ions. Every other combination leaves the scan empty.
	 * Without trailer data the plain eight-byte peak layout is used.
	 */
	private void readMassSpectrumVersion57(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		if(scanMarker.isScanTrailerSet()) {
			short massSpectrometer = scanMarker.getMsPower();
			short massSpectrumType = scanMarker.getScanType();
			if(massSpectrometer == 1) {
				if(massSpectrumType == 0) {
					readVersion57FTMassFragments(massSpectrum, in, scanMarker);
				}
			} else if(massSpectrometer == 2) {
				if(massSpectrumType == 0) {
					readVersion57ITMassFragments(massSpectrum, in, scanMarker);
				}
			}
		} else {
			readVersion57MassFragments(massSpectrum, in, scanMarker);
		}
	}

	/**
	 * Each peak takes eight bytes: one skipped byte, a three-byte abundance, and an m/z. The m/z
	 * is a two-byte integer part plus a two-byte fraction in units of 1/65535, so 100 and 32768
	 * give about 100.50001.
	 */
	private void readVersion57MassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		int numberOfPeaks = scanMarker.getNumberOfPeaks();
		for(int i = 0; i < numberOfPeaks; i++) {
			in.read1BUShortLE();
			int abundance = (int)in.readLongLE(3);
			double mz = in.read2BUIntegerLE() + (1d / 65535d) * in.read2BUIntegerLE();
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_3);
		}
	}

	/**
	 * Skips a fixed header, then reads the start frequency, the step frequency and a packet count.
	 * Each packet holds a starting bin number and a run of float abundances, one per consecutive
	 * bin. Returns without reading anything when the marker has no trailer event.
	 */
	private void readVersion57FTMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		in.skipBytes(4);
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.skipBytes(4);
		in.read4BUFloatLE();
		in.read4BUFloatLE();
		double startFrequency = in.read8BDoubleLE();
		double stepFrequency = in.read8BDoubleLE();
		int peaks = (int)in.read4BULongLE();
		in.read4BULongLE();
		for(int peak = 1; peak <= peaks; peak++) {
			long binNumber = in.read4BULongLE();
			int numberOfBins = (int)in.read4BULongLE();
			for(int bin = 1; bin <= numberOfBins; bin++) {
				float abundance = in.read4BFloatLE();
				double mz = calculateLTQFTMZ(startFrequency, stepFrequency, binNumber, trailerEvent);
				// Bins inside a packet are consecutive, so the next abundance belongs to the next
				// frequency step.
				binNumber++;
				addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_3);
			}
		}
	}

	/**
	 * Converts a bin number to a frequency, then to m/z using the trailer coefficients. Example:
	 * start 1000, step 2 and bin 3 give frequency 1004, so m/z is A + B/1004 + C/1004². Returns 0
	 * when the start frequency or bin number is 0, or when there is no trailer event.
	 */
	private double calculateLTQFTMZ(double startFrequency, double stepFrequency, long binNumber, ITrailerEvent trailerEvent) {

		double mz = 0;
		if(startFrequency != 0 && binNumber != 0 && trailerEvent != null) {
			double frequency = startFrequency + (binNumber - 1) * stepFrequency;
			double coefficientA = trailerEvent.getA();
			double coefficientB = trailerEvent.getB();
			double coefficientC = trailerEvent.getC();
			mz = coefficientA + (coefficientB / frequency) + (coefficientC / Math.pow(frequency, 2));
		}
		return mz;
	}

	/**
	 * Halves a stored count to get the peak count, since each peak read is a pair of four-byte
	 * floats, m/z then abundance; a stored 10 gives 5 peaks. Returns without reading anything when
	 * the marker has no trailer event.
	 */
	private void readVersion57ITMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		in.skipBytes(4);
		in.read4BULongLE();
		int numberOfPeaks = (int)(in.read4BULongLE() / 2);
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.skipBytes(4);
		in.read4BUFloatLE();
		in.read4BUFloatLE();
		in.skipBytes(4);
		for(int i = 0; i < numberOfPeaks; i++) {
			double mz = in.read4BUFloatLE();
			float abundance = in.read4BUFloatLE();
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_3);
		}
	}
}
