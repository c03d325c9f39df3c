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

public class FinniganRawReader_Version63 extends AbstractFinniganRawReader implements IFinniganRawReader {

	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version63.class);
	private static final int ION_PRECISION_3 = 3;

	@Override
	public IChromatogramMSD read(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		if(importSupport == null) {
			return null;
		}
		//
		readFinniganHeader(importSupport);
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
		readChromatogramOverview(importSupport, monitor);
		//
		return importSupport.getChromatogram();
	}

	/*
	 * The header contains
	 * - Sequence Row (parts exported)
	 * - AS Info (not exported)
	 * - Raw File Info (parts exported)
	 * - Run Header
	 * - Instrument ID
	 * - Scan Index (exported as ScanMarker)
	 */
	private IImportSupport readFinniganHeader(IImportSupport importSupport) throws IOException {

		int startPosition = (int)importSupport.getCurrentPosition();
		//
		startPosition = readSequenceRow(importSupport, startPosition);
		startPosition = readASInfo(importSupport, startPosition);
		startPosition = readRawFileInfo(importSupport, startPosition);
		startPosition = readRunHeader(importSupport);
		/*
		 * Do some verification.
		 */
		if(importSupport.getNumberOfScans() < 2) {
			throw new IOException("There are no scans stored in the chromatogram.");
		}
		startPosition = readInstrumentId(importSupport, startPosition);
		startPosition = readScanIndex(importSupport);
		/*
		 * Calculate the scan delay and scan interval.
		 */
		calculateIntervalAndDelay(importSupport, importSupport.getChromatogram());
		//
		return importSupport;
	}

	private int readSequenceRow(IImportSupport importSupport, int startPosition) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		/*
		 * Skip the file header (not yet analyzed).
		 * Set the start position for reading the file header.
		 */
		int bytesToSkipInHeader = 4;
		int runSequenceStartPosition = startPosition;
		chromatogramArrayReader.seek(runSequenceStartPosition);
		chromatogramArrayReader.skipBytes(bytesToSkipInHeader);
		int fileType = chromatogramArrayReader.read1BShortLE();
		importSupport.setFileType(fileType);
		/*
		 * Skip unknown stuff in the run sequence header.
		 */
		chromatogramArrayReader.skipBytes(7);
		/*
		 * Tag
		 */
		chromatogramArrayReader.readString(12);
		/*
		 * Skip unknown stuff in the run sequence header.
		 */
		chromatogramArrayReader.read8BDoubleLE();
		chromatogramArrayReader.read8BDoubleLE();
		chromatogramArrayReader.read8BDoubleLE();
		chromatogramArrayReader.read8BDoubleLE();
		chromatogramArrayReader.read8BDoubleLE();
		/*
		 * Sample information
		 */
		StringBuilder miscInfo = new StringBuilder();
		//
		for(int i = 1; i <= 16; i++) {
			int stringLength = chromatogramArrayReader.read4BIntegerLE();
			stringLength = stringLength * 2;
			miscInfo.append(chromatogramArrayReader.readString(stringLength));
			miscInfo.append(" ");
		}
		/*
		 * The length is read, but no string follows.
		 */
		int stringLength = chromatogramArrayReader.read4BIntegerLE();
		/*
		 * MIS
		 */
		for(int i = 1; i <= 15; i++) {
			stringLength = chromatogramArrayReader.read4BIntegerLE();
			stringLength = stringLength * 2;
			miscInfo.append(chromatogramArrayReader.readString(stringLength));
			miscInfo.append(" ");
		}
		/*
		 * Save the miscInfo field.
		 */
		chromatogram.setMiscInfo(miscInfo.toString().trim());
		/*
		 * Return the position.
		 */
		return chromatogramArrayReader.getPosition();
	}

	private int readASInfo(IImportSupport importSupport, int startPosition) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * AsInfo
		 * Skips the leading fields, then reads the length-prefixed
		 * wide character string that follows.
		 */
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes(startPosition);
		chromatogramArrayReader.skipBytes(8);
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.skipBytes(12);
		int stringLength = chromatogramArrayReader.read4BIntegerLE();
		stringLength = stringLength * 2;
		chromatogramArrayReader.readString(stringLength);
		/*
		 * Return the position.
		 */
		return chromatogramArrayReader.getPosition();
	}

	private int readRawFileInfo(IImportSupport importSupport, int startPosition) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		/*
		 * Raw File Info
		 *
		 * 4    -                   Pad
		 * 8*2  date                The created date of the raw file
		 * 6*4  -                   Skipped fields
		 * 4    offset              Offset to the run header
		 * 8+4  -                   Skipped fields
		 * 744  filler              The filler.
		 */
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes(startPosition);
		chromatogramArrayReader.skipBytes(4);
		/*
		 * The date: year, month (1-12), day of week, day, hour, minute, second, milliseconds
		 */
		int year = chromatogramArrayReader.read2BUIntegerLE();
		int month = chromatogramArrayReader.read2BUIntegerLE();
		chromatogramArrayReader.read2BUIntegerLE();
		int day = chromatogramArrayReader.read2BUIntegerLE();
		int hour = chromatogramArrayReader.read2BUIntegerLE();
		int minute = chromatogramArrayReader.read2BUIntegerLE();
		int second = chromatogramArrayReader.read2BUIntegerLE();
		chromatogramArrayReader.read2BUIntegerLE();
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gregorianCalendar.getTime();
		chromatogram.setDate(date);
		//
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Get the offset to the run header.
		 */
		int offset = (int)chromatogramArrayReader.read4BULongLE();
		importSupport.setOffsetRunHeader(offset);
		chromatogramArrayReader.skipBytes(8);
		/*
		 * Skip Filler
		 */
		chromatogramArrayReader.skipBytes(4);
		chromatogramArrayReader.skipBytes(744);
		/*
		 * Return the position.
		 */
		return chromatogramArrayReader.getPosition();
	}

	private int readRunHeader(IImportSupport importSupport) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * Run Header
		 * Jump to the run header offset stored in the raw file info.
		 */
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes((int)importSupport.getOffsetRunHeader());
		/*
		 * cbWrapperSize
		 */
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Get the start and the end scan.
		 */
		int startScan = (int)chromatogramArrayReader.read4BULongLE();
		importSupport.setStartScan(startScan);
		int stopScan = (int)chromatogramArrayReader.read4BULongLE();
		importSupport.setStopScan(stopScan);
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Get the offset section.
		 */
		importSupport.setOffsetScanIndex((int)chromatogramArrayReader.read4BULongLE());
		importSupport.setOffsetScanData((int)chromatogramArrayReader.read4BULongLE());
		chromatogramArrayReader.read4BULongLE(); // indexRunning
		chromatogramArrayReader.read4BULongLE(); // runHeaderRunning
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Skip the time, low mass, hight mass, start mass, end mass.
		 */
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		/*
		 * MaxIntegratedIntensit, MaxIntensity, InletID,
		 * ErrorFlag, SerialNumber, Filler
		 */
		chromatogramArrayReader.skipBytes(56);
		/*
		 * Skip the strings
		 * RunHeaderStrings.RunHeaderString103,
		 * RunHeaderTrailerTitle, RunHeaderFilters, RunHeaderMassRangeInfo (320)
		 * RunHeaderChannelNames, ChannelUnits, ChannelRates, ChannelMax, ChannelMin, ChannelOffset
		 */
		chromatogramArrayReader.readString(88);
		chromatogramArrayReader.readString(40);
		chromatogramArrayReader.readString(320);
		for(int i = 1; i <= 6; i++) {
			chromatogramArrayReader.readString(520);
		}
		/*
		 * Skip the ChannelSlists
		 */
		chromatogramArrayReader.skipBytes(16);
		for(int i = 7; i <= 13; i++) {
			chromatogramArrayReader.readString(520);
		}
		/*
		 * Get the offset to the trailer values.
		 * Get the offset to the scan params.
		 */
		importSupport.setOffsetScanTrailer((int)chromatogramArrayReader.read4BULongLE());
		importSupport.setOffsetScanParams((int)chromatogramArrayReader.read4BULongLE());
		/*
		 * Skip the remaining fields.
		 */
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Return the position.
		 */
		return chromatogramArrayReader.getPosition();
	}

	private int readInstrumentId(IImportSupport importSupport, int startPosition) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * offset => Start of Instrument Id
		 */
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes(startPosition);
		/*
		 * Skip the UTC start time.
		 * Skip the wrapinfo size.
		 */
		chromatogramArrayReader.read8BULongLE();
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Read the instrument data.
		 */
		importSupport.setInstrumentId(chromatogramArrayReader.readInstrumentId());
		/*
		 * Skip the filler int[4]
		 */
		chromatogramArrayReader.skipBytes(16);
		/*
		 * Return the position.
		 */
		return chromatogramArrayReader.getPosition();
	}

	private int readScanIndex(IImportSupport importSupport) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * Each scan index entry contains the offset of the scan,
		 * the scan type, the number of peaks, the retention time (min),
		 * the TIC, the base peak intensity and mass as well as
		 * the low and high mass.
		 */
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes((int)importSupport.getOffsetScanIndex());
		/*
		 * Read the scan index.
		 */
		int startScan = importSupport.getStartScan();
		int stopScan = importSupport.getStopScan();
		for(int scan = startScan; scan <= stopScan; scan++) {
			int offsetScanEntry = (int)chromatogramArrayReader.read4BULongLE();
			chromatogramArrayReader.read4BULongLE();
			chromatogramArrayReader.read2BIntegerLE();
			chromatogramArrayReader.read2BIntegerLE();
			chromatogramArrayReader.read4BULongLE();
			/*
			 * Read the type of the scan.
			 */
			int scanType = (int)chromatogramArrayReader.read4BULongLE();
			int numberOfPeaks = (int)chromatogramArrayReader.read4BULongLE();
			/*
			 * Read the retention time in min and convert it to milliseconds.
			 */
			double retentionTimeInMinutes = chromatogramArrayReader.read8BUDoubleLE();
			int retentionTime = (int)(retentionTimeInMinutes * 60000.0d);
			float tic = (float)chromatogramArrayReader.read8BUDoubleLE();
			double bpi = chromatogramArrayReader.read8BUDoubleLE();
			double bpm = chromatogramArrayReader.read8BUDoubleLE();
			double lowerMass = chromatogramArrayReader.read8BUDoubleLE();
			double higherMass = chromatogramArrayReader.read8BUDoubleLE();
			/*
			 * Verify that the base peak mass is contained between the low and high mass
			 * and that the base peak intensity is not higher than the tic.
			 * If not, then this entry gives no scan.
			 */
			if(bpm > 0.0d && bpi > 0.0d && (bpm < lowerMass || bpm > higherMass || bpi > tic)) {
				importSupport.addRejectedScanIndexEntry();
				continue;
			}
			/*
			 * Save the scan marker.
			 */
			int offset = (int)importSupport.getOffsetScanData() + offsetScanEntry;
			IScanMarker scanMarker = new ScanMarker(offset, retentionTime, tic, numberOfPeaks);
			scanMarker.setType(scanType);
			importSupport.addScanMarker(scanMarker);
		}
		/*
		 * Return the position.
		 */
		return chromatogramArrayReader.getPosition();
	}

	private int readTrailerEvents(IImportSupport importSupport) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * Jump to the beginning of the trailer scan events section.
		 */
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes((int)importSupport.getOffsetScanTrailer());
		/*
		 * Read the trailer scan events, one per scan marker.
		 */
		int numberTrailerEvents = (int)chromatogramArrayReader.read4BULongLE();
		for(int scan = 1; scan <= numberTrailerEvents; scan++) {
			ITrailerEvent trailerEvent = null;
			IScanMarker scanMarker = importSupport.getScanMarker(scan);
			if(scanMarker != null) {
				chromatogramArrayReader.skipBytes(2);
				chromatogramArrayReader.readByte();
				chromatogramArrayReader.readByte();
				chromatogramArrayReader.readByte();
				short scanMode = chromatogramArrayReader.readByte();
				short msPower = chromatogramArrayReader.readByte(); // MS Power
				short scanType = chromatogramArrayReader.readByte();
				chromatogramArrayReader.skipBytes(2);
				chromatogramArrayReader.readByte(); // MS/MS Info
				short ionMode = chromatogramArrayReader.readByte();
				chromatogramArrayReader.skipBytes(20);
				chromatogramArrayReader.readByte();
				chromatogramArrayReader.skipBytes(7);
				short analyzer = chromatogramArrayReader.readByte();
				chromatogramArrayReader.skipBytes(39);
				/*
				 * Save the information to the scan marker.
				 */
				scanMarker.setScanMode(scanMode);
				scanMarker.setMsPower(msPower);
				scanMarker.setScanType(scanType);
				scanMarker.setIonization(ionMode);
				scanMarker.setAnalyzer(analyzer);
				chromatogramArrayReader.read4BULongLE();
				if(msPower > 1) {
					/*
					 * Precursor Mass
					 */
					double precursorMass = chromatogramArrayReader.read8BUDoubleLE();
					scanMarker.setPrecursorMZ(precursorMass);
					chromatogramArrayReader.read8BUDoubleLE(); // scan width
					/*
					 * Relative Energie
					 */
					double energy = chromatogramArrayReader.read8BUDoubleLE();
					scanMarker.setEnergy(energy);
					chromatogramArrayReader.read4BULongLE(); // precursor charge
					chromatogramArrayReader.read4BULongLE(); // trailer Count
				} else {
					chromatogramArrayReader.read4BULongLE();
					chromatogramArrayReader.read8BUDoubleLE();
					chromatogramArrayReader.read8BUDoubleLE();
					chromatogramArrayReader.read4BULongLE(); // trailer Count
					chromatogramArrayReader.read8BUDoubleLE(); // Energy
				}
				/*
				 * Check if we have a Fourier Transformation mass spectrometer,
				 * then the A, B and C values shall be read.
				 */
				if(importSupport.isFourierTransformationMassSpectrometer()) {
					double A = chromatogramArrayReader.read8BDoubleLE();
					double B = chromatogramArrayReader.read8BDoubleLE();
					double C = chromatogramArrayReader.read8BDoubleLE();
					chromatogramArrayReader.skipBytes(8);
					if(scanMarker != null) {
						trailerEvent = new TrailerEvent(A, B, C);
						scanMarker.setTrailerEvent(trailerEvent);
					}
				}
			}
		}
		/*
		 * Return the position.
		 */
		return chromatogramArrayReader.getPosition();
	}

	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		int scanCounter = 1;
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		/*
		 * Each overview scan contains a single ion with the TIC.
		 */
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			monitor.subTask("Scan " + scanCounter++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			try {
				IVendorIon ion = new VendorIon(0.0d, true);
				ion.setAbundance(scanMarker.getAbundance());
				massSpectrum.addIon(ion, false);
			} catch(AbundanceLimitExceededException e) {
				logger.warn(e);
			} catch(IonLimitExceededException e) {
				logger.warn(e);
			}
			chromatogram.addScan(massSpectrum);
		}
	}

	private void calculateIntervalAndDelay(IImportSupport importSupport, IVendorChromatogram chromatogram) {

		int startRetentionTime = 0;
		int endRetentionTime = 0;
		/*
		 * Get the scan numbers first.
		 */
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int begin = 0;
		int end = scanMarkers.size() - 1;
		/*
		 * Only check the start scan and the stop scan.
		 */
		IScanMarker scanMarker;
		scanMarker = scanMarkers.get(begin);
		startRetentionTime = scanMarker.getRetentionTime();
		scanMarker = scanMarkers.get(end);
		endRetentionTime = scanMarker.getRetentionTime();
		int scanInterval = endRetentionTime / importSupport.getNumberOfScans();
		int scanDelay = startRetentionTime - scanInterval;
		if(scanDelay < 0) {
			scanDelay = 0;
		}
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int numberOfScans = scanMarkers.size();
		for(int scan = 0; scan < numberOfScans; scan++) {
			monitor.subTask("Scan " + (scan + 1));
			//
			IScanMarker scanMarker = scanMarkers.get(scan);
			if(scanMarker.skip()) {
				createZeroMassSpectrum(importSupport, scanMarker);
			} else {
				readMassSpectrum(importSupport, scanMarker);
			}
		}
	}

	private void readMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * Create the scan.
		 */
		IVendorScan massSpectrum = new VendorScan();
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
		/*
		 * Read the mass spectrum.
		 */
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes((int)scanMarker.getOffset());
		readMassSpectrumVersion57(massSpectrum, chromatogramArrayReader, scanMarker);
		chromatogram.addScan(massSpectrum);
	}

	private void readMassSpectrumVersion57(IVendorScan massSpectrum, IChromatogramArrayReader chromatogramArrayReader, IScanMarker scanMarker) {

		if(scanMarker.isScanTrailerSet()) {
			short massSpectrometer = scanMarker.getMsPower();
			short massSpectrumType = scanMarker.getScanType();
			if(massSpectrometer == 1) {
				if(massSpectrumType == 0) {
					/*
					 * Fourier Transformation Mass Spectrometer
					 */
					readVersion57FTMassFragments(massSpectrum, chromatogramArrayReader, scanMarker);
				}
			} else if(massSpectrometer == 2) {
				if(massSpectrumType == 0) {
					/*
					 * Ion Trap Mass Spectrometer
					 */
					readVersion57ITMassFragments(massSpectrum, chromatogramArrayReader, scanMarker);
				}
			}
		} else {
			/*
			 * If no scan trailer is set.
			 */
			readVersion57MassFragments(massSpectrum, chromatogramArrayReader, scanMarker);
		}
	}

	/**
	 * Reads the mass fragments of a scan.<br/>
	 *
	 * Each peak: 1 byte (skipped), 3 bytes abundance,
	 * 2 bytes integer mass and 2 bytes mass fraction.
	 */
	private void readVersion57MassFragments(IVendorScan massSpectrum, IChromatogramArrayReader chromatogramArrayReader, IScanMarker scanMarker) {

		double mz;
		int abundance;
		/*
		 * Prepare the parameters.
		 */
		int packetCount = scanMarker.getNumberOfPeaks();
		for(int i = 0; i < packetCount; i++) {
			chromatogramArrayReader.read1BUShortLE();
			abundance = (int)chromatogramArrayReader.readLongLE(3); // Read 24 bits or 3 bytes, so 3 bytes are necessary.
			mz = chromatogramArrayReader.read2BUIntegerLE() + 1.5259021896696422e-05d * chromatogramArrayReader.read2BUIntegerLE();
			/*
			 * Add the ion.
			 */
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_3);
		}
	}

	/**
	 * Reading a FT mass spectrum from scan data
	 */
	private void readVersion57FTMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader chromatogramArrayReader, IScanMarker scanMarker) {

		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		/*
		 * Skip the data block length.
		 */
		chromatogramArrayReader.skipBytes(4); // Data Block Length
		chromatogramArrayReader.read4BULongLE(); // nBinaryLength
		chromatogramArrayReader.read4BULongLE(); // nProfileSize
		chromatogramArrayReader.read4BULongLE(); // startPosition
		chromatogramArrayReader.read4BULongLE(); // nImmCol
		chromatogramArrayReader.read4BULongLE(); // nVernier
		chromatogramArrayReader.read4BULongLE(); // nZeroFilled
		chromatogramArrayReader.skipBytes(4); // Filler
		chromatogramArrayReader.read4BUFloatLE(); // Start position
		chromatogramArrayReader.read4BUFloatLE(); // Resolution
		double startFrequency = chromatogramArrayReader.read8BDoubleLE();
		double stepFrequency = chromatogramArrayReader.read8BDoubleLE();
		int peaks = (int)chromatogramArrayReader.read4BULongLE();
		/*
		 * Skip the unknown field.
		 */
		chromatogramArrayReader.read4BULongLE();
		for(int peak = 1; peak <= peaks; peak++) {
			long binNumber = chromatogramArrayReader.read4BULongLE();
			int numberOfBins = (int)chromatogramArrayReader.read4BULongLE();
			for(int bin = 1; bin <= numberOfBins; bin++) {
				float abundance = chromatogramArrayReader.read4BFloatLE();
				/*
				 * m/z = A + (B/f) + (C/[f^2])
				 */
				double mz = calculateLTQFTMZ(startFrequency, stepFrequency, binNumber, trailerEvent);
				binNumber++;
				/*
				 * Add the ion to the mass spectrum.
				 */
				addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_3);
			}
		}
	}

	/**
	 * A FT mz can only be calculated if all parameters are correct.
	 *
	 * @param startFrequency
	 * @param stepFrequency
	 * @param binNumber
	 * @param trailerEvent
	 * @return double
	 */
	private double calculateLTQFTMZ(double startFrequency, double stepFrequency, long binNumber, ITrailerEvent trailerEvent) {

		if(startFrequency == 0 || binNumber == 0 || trailerEvent == null) {
			return 0.0d;
		}
		double frequency = startFrequency + ((binNumber - 1) * stepFrequency);
		/*
		 * Read the values for A, B C.
		 */
		double a = trailerEvent.getA();
		double b = trailerEvent.getB();
		double c = trailerEvent.getC();
		double mz = a + (b / frequency) + (c / Math.pow(frequency, 2.0d));
		//
		return mz;
	}

	/**
	 * Reading an ITMS mass spectrum from scan data
	 */
	private void readVersion57ITMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader chromatogramArrayReader, IScanMarker scanMarker) {

		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		/*
		 * Skip the block length.
		 */
		chromatogramArrayReader.skipBytes(4); // Block Length
		chromatogramArrayReader.read4BULongLE();
		int numberOfBins = (int)(chromatogramArrayReader.read4BULongLE() / 2);
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.skipBytes(4); // Filler
		chromatogramArrayReader.read4BUFloatLE(); // Start mass
		chromatogramArrayReader.read4BUFloatLE(); // Start intensity
		chromatogramArrayReader.skipBytes(4); // Filler
		for(int bin = 0; bin < numberOfBins; bin++) {
			double mz = chromatogramArrayReader.read4BUFloatLE();
			float abundance = chromatogramArrayReader.read4BUFloatLE();
			/*
			 * Add the ion.
			 */
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_3);
		}
	}
}
