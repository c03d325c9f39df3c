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

public class FinniganRawReader_Version50 extends AbstractFinniganRawReader implements IFinniganRawReader {

	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version50.class);
	//
	private static final int ION_PRECISION_2 = 2;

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

	private IImportSupport readFinniganHeader(IImportSupport importSupport) throws IOException {
		/*
		 * Read the file.
		 */
		int position = (int)importSupport.getCurrentPosition();
		//
		position = readSequenceRow(importSupport, position);
		position = readASInfo(importSupport, position);
		position = readRawFileInfo(importSupport, position);
		position = readRunHeader(importSupport);
		if(importSupport.getNumberOfScans() < 2) {
			throw new IOException("There are no scans stored in the chromatogram.");
		}
		position = readInstrumentId(importSupport, position);
		position = readScanIndex72(importSupport);
		calculateIntervalAndDelay(importSupport, importSupport.getChromatogram());
		//
		return importSupport;
	}

	private int readSequenceRow(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		in.seek(position);
		in.skipBytes(4);
		/*
		 * File type
		 */
		int fileType = in.read1BShortLE();
		importSupport.setFileType(fileType);
		in.skipBytes(7);
		//
		in.readString(12);
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		in.read8BDoubleLE();
		//
		// Lab Comment fields
		int bytesToRead = in.read4BIntegerLE() * 2;
		String comment1 = in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		String comment2 = in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		String comment3 = in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		String comment4 = in.readString(bytesToRead);
		chromatogram.setMiscInfo(comment1 + " " + comment2 + " " + comment3 + " " + comment4);
		//
		// skip the text string sequencerRowFieldTable
		in.skipBytes(20);
		/*
		 * Skip the following length-prefixed strings.
		 */
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		//
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);
		bytesToRead = in.read4BIntegerLE() * 2;
		in.readString(bytesToRead);

		in.skipBytes(4);

		return in.getPosition();
	}

	private int readASInfo(IImportSupport importSupport, int position) {
		/*
		 * The Autosampler Info is available in every file.
		 */
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes(position);

		in.skipBytes(8);
		in.read4BULongLE();
		in.skipBytes(12);
		int byteCount = in.read4BIntegerLE();
		byteCount = 2 * byteCount;
		in.readString(byteCount);

		return in.getPosition();
	}

	private int readRawFileInfo(IImportSupport importSupport, int position) {
		/*
		 * The RawFileInfo is available in every file.
		 */
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		in.resetPosition();
		in.skipBytes(position);

		in.skipBytes(4);
		// year, month, dayOfWeek, day, hour, minute, second, millisecond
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
		//
		in.read4BULongLE();

		long auxAddress = in.read4BULongLE();
		/*
		 * File type 1 takes the scan data offset from here.
		 */
		if(importSupport.getFileType() == 1) {
			importSupport.setOffsetScanData((int)auxAddress);
		}
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		in.read4BULongLE();
		// Holds the RunHeader address for FileType1
		int offsetRunHeaderFileType1 = (int)in.read4BULongLE();
		importSupport.setOffsetRunHeaderFileType1(offsetRunHeaderFileType1);
		in.skipBytes(8);
		// RunHeader address for File Type 0
		int offsetRunHeader = (int)in.read4BULongLE();
		importSupport.setOffsetRunHeader(offsetRunHeader);
		// skip the rest
		int remaining = 892 - 108 - 40;
		in.skipBytes(remaining);

		return in.getPosition();
	}

	private int readRunHeader(IImportSupport importSupport) {
		/*
		 * Read the run header at the address stored for File Type 1.
		 */
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetRunHeaderFileType1());
		//
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		int nFirstScan = (int)in.read4BULongLE();
		importSupport.setStartScan(nFirstScan);
		int nLastScan = (int)in.read4BULongLE();
		importSupport.setStopScan(nLastScan);
		//
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		//
		int offsetScanIndex = (int)in.read4BULongLE();
		importSupport.setOffsetScanIndex(offsetScanIndex);
		int offsetScanData = (int)in.read4BULongLE();
		/*
		 * File type 1 has already taken the scan data offset from the file info.
		 */
		if(importSupport.getFileType() != 1) {
			importSupport.setOffsetScanData(offsetScanData);
		}
		//
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read8BUDoubleLE(); // skip 8 bytes
		in.read8BUDoubleLE(); // skip 8 bytes
		in.read8BUDoubleLE(); // skip 8 bytes
		in.read8BUDoubleLE(); // skip 8 bytes
		in.read8BUDoubleLE(); // skip 8 bytes
		in.skipBytes(56);
		//
		in.readString(88);
		in.readString(40);
		in.readString(320);
		//
		for(int i = 1; i <= 6; i++) {
			in.readString(520); // skip the descriptions unicode
		}
		//
		in.skipBytes(16);
		for(int i = 7; i <= 13; i++) {
			in.readString(520); // skip the descriptions unicode
		}
		//
		/*
		 * Scan trailer and scan params addresses.
		 */
		int offsetScanTrailer = (int)in.read4BULongLE();
		int offsetScanParams = (int)in.read4BULongLE();
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		in.read4BULongLE(); // skip 4 bytes
		//
		importSupport.setOffsetScanTrailer(offsetScanTrailer);
		importSupport.setOffsetScanParams(offsetScanParams);
		//
		return in.getPosition();
	}

	private int readInstrumentId(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes(position);
		//
		in.read8BULongLE();
		in.read4BULongLE();
		//
		importSupport.setInstrumentId(in.readInstrumentId());
		//
		in.skipBytes(16); // The Filler bytes
		return in.getPosition();
	}

	private int readScanIndex72(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetScanIndex());
		int startScan = importSupport.getStartScan();
		int stopScan = importSupport.getStopScan();
		//
		/*
		 * Read the index entries
		 */
		for(int scan = startScan; scan <= stopScan; scan++) {
			/*
			 * The ScanIndexEntry
			 */
			int offset = (int)in.read4BULongLE(); // dataOffset
			//
			in.read4BULongLE(); // skip 4 bytes
			in.read2BIntegerLE();
			in.read2BIntegerLE();
			in.read4BULongLE(); // skip 4 bytes
			int msLevel = (int)in.read4BULongLE();
			int numberOfPeaks = (int)in.read4BULongLE(); // number of data points
			/*
			 * The retention time is stored in minutes.
			 */
			int retentionTime = (int)(in.read8BUDoubleLE() * 60.0d * 1000.0d);
			float abundance = (float)in.read8BUDoubleLE();
			double basepeakIntensity = in.read8BUDoubleLE();
			double basepeakMass = in.read8BUDoubleLE();
			double lowMass = in.read8BUDoubleLE();
			double highMass = in.read8BUDoubleLE();
			/*
			 * Maybe there were wrong data time blocks or a corrupt file: this entry gives no scan.
			 */
			if(basepeakMass > 0 && basepeakIntensity > 0) {
				if(basepeakMass < lowMass || basepeakMass > highMass || basepeakIntensity > abundance) {
					importSupport.addRejectedScanIndexEntry();
					continue;
				}
			}
			offset = (int)importSupport.getOffsetScanData() + offset;
			IScanMarker scanMarker = new ScanMarker(offset, retentionTime, abundance, numberOfPeaks);
			scanMarker.setType(msLevel);
			importSupport.addScanMarker(scanMarker);
		}
		return in.getPosition();
	}

	private int readTrailerEvents(IImportSupport importSupport) {
		/*
		 * Read the trailer events at the scan trailer address from the run header.
		 */
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetScanTrailer());
		int numberTrailerEvents = (int)in.read4BULongLE();
		/*
		 * This is the number of the scans. Note:
		 * The scan numbering starts with 1, when
		 * these trailer hints are listed.
		 */
		for(int scan = 1; scan <= numberTrailerEvents; scan++) {
			/*
			 * Structure TrailerEventEntry
			 */
			IScanMarker scanMarker = importSupport.getScanMarker(scan);
			//
			if(scanMarker != null) {
				//
				in.skipBytes(2); // skip 2 bytes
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
				in.skipBytes(7); // skip 7 bytes
				short analyzer = in.readByte();
				in.skipBytes(39); // skip 39 bytes
				//
				scanMarker.setScanMode(scanMode);
				scanMarker.setMsPower(msPower);
				scanMarker.setScanType(scanType);
				scanMarker.setIonization(ionization);
				scanMarker.setAnalyzer(analyzer);
				in.read4BULongLE();
				/*
				 * MS n scans store the precursor and the energy.
				 */
				if(msPower > 1) {
					double precursorMZ = in.read8BUDoubleLE();
					scanMarker.setPrecursorMZ(precursorMZ);
					//
					in.read8BUDoubleLE();
					double energy = in.read8BUDoubleLE();
					scanMarker.setEnergy(energy);
					//
					in.read4BULongLE();
					in.read4BULongLE();
				} else {
					in.read4BULongLE();
					in.read8BUDoubleLE();
					in.read8BUDoubleLE();
					in.read4BULongLE();
					in.read8BUDoubleLE();
				}
				/*
				 * Special data available only for FT detectors
				 */
				if(importSupport.isFourierTransformationMassSpectrometer()) {
					double a = in.read8BDoubleLE();
					double b = in.read8BDoubleLE();
					double c = in.read8BDoubleLE();
					in.skipBytes(8);
					if(scanMarker != null) {
						ITrailerEvent trailerEvent = new TrailerEvent(a, b, c);
						scanMarker.setTrailerEvent(trailerEvent);
					}
				}
			}
		}
		return in.getPosition();
	}

	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		int i = 1;
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		//
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			monitor.subTask("Scan " + i++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			/*
			 * Add the required fields to the mass spectrum.
			 */
			try {
				IVendorIon ion = new VendorIon(0, true);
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
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int first = 0;
		int last = scanMarkers.size() - 1;
		//
		IScanMarker scanMarker = scanMarkers.get(first);
		startRetentionTime = scanMarker.getRetentionTime();
		scanMarker = scanMarkers.get(last);
		endRetentionTime = scanMarker.getRetentionTime();
		/*
		 * Determine the scan interval.
		 */
		int scanInterval = endRetentionTime / importSupport.getNumberOfScans();
		int scanDelay = startRetentionTime - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		if(importSupport.getFileType() != 1) {
			List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
			int size = scanMarkers.size();
			for(int index = 0; index < size; index++) {
				monitor.subTask("Scan " + (index + 1));
				IScanMarker scanMarker = scanMarkers.get(index);
				/*
				 * Scans without data will be skipped.<br/>
				 * Instead, a mass spectrum with a zero values only will be added.
				 */
				if(scanMarker.skip()) {
					createZeroMassSpectrum(importSupport, scanMarker);
				} else {
					readMassSpectrum(importSupport, scanMarker);
				}
			}
		} else {
			/*
			 * File Type 1
			 */
			readScansFileType1(importSupport, monitor);
		}
	}

	private void readMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {
		/*
		 * Move to the position of the scan data.<br/>
		 * Read the next mass spectrum.
		 */
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorScan massSpectrum = new VendorScan();
		/*
		 * Add the retention time to the mass spectrum.
		 */
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower()); // tandem ms
		/*
		 * A code corresponding to the type of data acquired for the mass spectrum
		 */
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		/*
		 * For the type MS n
		 */
		massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
		/*
		 * Read the mass spectrum.
		 */
		in.resetPosition();
		in.skipBytes((int)scanMarker.getOffset());
		/*
		 * Do not make any difference between 2D and 3D scan data.
		 * File type 1 was already extracted.
		 */
		if(importSupport.getFileType() != 1) {
			readMassSpectrumVersion47Byte5(massSpectrum, in, scanMarker);
		}
		/*
		 * Add the mass spectrum to the chromatogram.
		 */
		chromatogram.addScan(massSpectrum);
	}

	private void readScansFileType1(IImportSupport importSupport, IProgressMonitor monitor) {
		/*
		 * The scans are stored in Package format.
		 */
		int offsetScanData = (int)importSupport.getOffsetScanData();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		in.resetPosition();
		in.skipBytes(offsetScanData);
		//
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			int numberOfPeaks = scanMarker.getNumberOfPeaks();
			if(numberOfPeaks > 0) {
				IVendorScan massSpectrum = new VendorScan();
				massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
				/*
				 * Add the ions to the mass spectrum.
				 */
				for(int i = 1; i <= numberOfPeaks; i++) {
					/*
					 * 1 Byte: mask, scales the intensity by 256 if >= 0x7F
					 * 3 Bytes: 24bit ion intensity
					 * 2 Bytes: unsigned integer part
					 * 2 Bytes: decimal fraction of the m/z (as fraction of 65535)
					 */
					int mask = in.read1BUShortLE();
					float abundance = in.readULongLE(3);
					//
					if(mask >= 0x7F) {
						abundance *= 256.0f;
					}
					//
					double mz = in.read2BUIntegerLE() + (1.0 / 65535.0) * in.read2BUIntegerLE();
					//
					addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
				}
				chromatogram.addScan(massSpectrum);
			} else {
				/*
				 * If the data package is empty,
				 * add an empty zero mass spectrum.<br/>
				 * Otherwise, problems can occur during processing.
				 */
				createZeroMassSpectrum(importSupport, scanMarker);
			}
		}
	}

	private void readMassSpectrumVersion47Byte5(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {
		/*
		 * Each tuple holds two 2-byte intensity values followed by
		 * two 3-byte masses.
		 */
		int numberOfPeakTuples = scanMarker.getNumberOfPeaks() / 2;
		/*
		 * Read all Tuple m/z and intensity
		 */
		for(int i = 0; i < numberOfPeakTuples; i++) {
			/*
			 * The lowest 3 bits are an exponent (base 4), the rest is the intensity.
			 */
			int value_1 = in.read2BUIntegerLE(); // Intensity_1
			int value_2 = in.read2BUIntegerLE(); // Intensity_2
			//
			int mask_1 = value_1 & 7;
			int mask_2 = value_2 & 7;
			//
			long intensity_1 = ((value_1 & 0x7FFFFFF8L) >> 3);
			long intensity_2 = ((value_2 & 0x7FFFFFF8L) >> 3);
			//
			float abundance_1 = calculateVersion50Abundance(intensity_1, mask_1);
			float abundance_2 = calculateVersion50Abundance(intensity_2, mask_2);
			//
			double massScale = 1024.0;
			int mass_1 = (int)in.readULongLE(3); // Mass1
			int mass_2 = (int)in.readULongLE(3); // Mass2
			//
			double mz_1 = ((double)mass_1) / massScale; // mz1
			double mz_2 = ((double)mass_2) / massScale; // mz2
			//
			if(mz_1 > 1) {
				addIonToMassSpectrum(massSpectrum, mz_1, abundance_1, ION_PRECISION_2);
			}
			//
			if(mz_2 > 1) {
				addIonToMassSpectrum(massSpectrum, mz_2, abundance_2, ION_PRECISION_2);
			}
		}
	}

	private float calculateVersion50Abundance(long intensity, int mask) {

		double abundance = intensity * Math.pow(4, mask);
		return (float)abundance;
	}
}
