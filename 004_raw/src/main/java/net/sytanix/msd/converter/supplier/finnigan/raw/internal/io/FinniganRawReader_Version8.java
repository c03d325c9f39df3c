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

public class FinniganRawReader_Version8 extends AbstractFinniganRawReader implements IFinniganRawReader {

	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version8.class);
	private static final int ION_PRECISION_2 = 2;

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

		/*
		 * Read the header information
		 */
		int position = (int)importSupport.getCurrentPosition();
		position = readSequenceRow(importSupport, position);
		//
		int version = importSupport.getVersion();
		if(version != IImportSupport.VERSION_60) {
			position = readASInfo(importSupport, position);
			position = readRawFileInfo(importSupport, position);
			position = readRunHeader(importSupport);
			//
			if(importSupport.getNumberOfScans() < 2) {
				throw new IOException("There are no scans stored in the chromatogram.");
			}
		}
		position = readInstrumentId(importSupport, position);
		position = readScanIndex(importSupport);
		/*
		 * Calculate values
		 */
		calculateIntervalAndDelay(importSupport, importSupport.getChromatogram());
		//
		return importSupport;
	}

	/**
	 * Returns the position after the sequence row.
	 * 
	 * @param importSupport
	 * @param position
	 * @return int
	 */
	private int readSequenceRow(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		//
		in.seek(position);
		/*
		 * Read the header information
		 */
		in.skipBytes(4);
		int fileType = in.read1BShortLE();
		importSupport.setFileType(fileType);
		in.skipBytes(7);
		in.readString(12); // Creator ID
		in.read8BDoubleLE(); // Unknown
		in.read8BDoubleLE(); // Unknown
		in.read8BDoubleLE(); // Unknown
		in.read8BDoubleLE(); // Unknown
		in.read8BDoubleLE(); // Unknown
		//
		int version = importSupport.getVersion();
		if(version == IImportSupport.VERSION_62 || version == IImportSupport.VERSION_63 || version == IImportSupport.VERSION_64) {
			/*
			 * Comments
			 */
			StringBuilder builder = new StringBuilder();
			for(int i = 1; i <= 16; i++) {
				int bytesToRead = in.read4BIntegerLE() * 2;
				builder.append(in.readString(bytesToRead));
				builder.append(" ");
			}
			in.read4BIntegerLE();
			for(int i = 1; i <= 15; i++) {
				int bytesToRead = in.read4BIntegerLE() * 2;
				builder.append(in.readString(bytesToRead));
				builder.append(" ");
			}
			chromatogram.setMiscInfo(builder.toString().trim());
		} else if(version == IImportSupport.VERSION_60) {
			/*
			 * Parameters are not read,
			 * but nevertheless the offset must be adjusted.
			 */
			in.skipBytes(12);
			in.read4BIntegerLE();
			in.read2BUIntegerLE();
			in.read2BUIntegerLE();
			in.read2BUIntegerLE();
			int bytesToRead = in.read4BIntegerLE() * 2;
			String comment1 = in.readString(bytesToRead);
			in.skipBytes(24);
			bytesToRead = in.read4BIntegerLE() * 2;
			String comment2 = in.readString(bytesToRead);
			/*
			 * Skip the data set.
			 */
			in.skipBytes(932);
			bytesToRead = in.read4BIntegerLE() * 2;
			String comment3 = in.readString(bytesToRead);
			//
			chromatogram.setMiscInfo(comment1 + " " + comment2 + " " + comment3);
		} else {
			// Sample information
			int bytesToRead = in.read4BIntegerLE() * 2;
			String sampleTag = in.readString(bytesToRead);
			bytesToRead = in.read4BIntegerLE() * 2;
			String sampleTitle = in.readString(bytesToRead);
			bytesToRead = in.read4BIntegerLE() * 2;
			String sampleComment = in.readString(bytesToRead);
			chromatogram.setMiscInfo(sampleTag + " " + sampleTitle + " " + sampleComment);
			//
			// Glp
			in.skipBytes(24);
			bytesToRead = in.read4BIntegerLE() * 2;
			in.readString(bytesToRead); // User Text 0
			bytesToRead = in.read4BIntegerLE() * 2;
			in.readString(bytesToRead); // User Text 1
			bytesToRead = in.read4BIntegerLE() * 2;
			in.readString(bytesToRead); // User Text 2
			bytesToRead = in.read4BIntegerLE() * 2;
			in.readString(bytesToRead); // User Text 3
			bytesToRead = in.read4BIntegerLE() * 2;
			if(version == IImportSupport.VERSION_47) {
				in.skipBytes(28);
			} else {
				in.readString(bytesToRead); // User Text 4
			}
			//
			in.skipBytes(12);
		}
		/*
		 * Returns the position.
		 */
		return in.getPosition();
	}

	/**
	 * Returns the new position.
	 * 
	 * @param importSupport
	 * @param position
	 * @return int
	 */
	private int readASInfo(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		/*
		 * Seek the given position.
		 */
		in.resetPosition();
		in.skipBytes(position);
		/*
		 * Read the header information
		 */
		in.skipBytes(8); // Unknown
		in.read4BULongLE();
		//
		in.skipBytes(12);
		int bytesToRead = in.read4BIntegerLE();
		bytesToRead *= 2;
		in.readString(bytesToRead); // ASInfo.Text
		/*
		 * Returns the position.
		 */
		return in.getPosition();
	}

	/**
	 * Returns the new position.
	 * 
	 * @param importSupport
	 * @param position
	 * @return int
	 */
	@SuppressWarnings("unused")
	private int readRawFileInfo(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		/*
		 * Seek the given position.
		 */
		in.resetPosition();
		in.skipBytes(position);
		/*
		 * Read the header information
		 */
		in.skipBytes(4);
		int year = in.read2BUIntegerLE();
		int month = in.read2BUIntegerLE();
		in.read2BUIntegerLE(); // Day of week
		int day = in.read2BUIntegerLE();
		int hour = in.read2BUIntegerLE();
		int minute = in.read2BUIntegerLE();
		int second = in.read2BUIntegerLE();
		in.read2BUIntegerLE(); // Millisecond
		//
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gregorianCalendar.getTime();
		chromatogram.setDate(date);
		//
		if(importSupport.getVersion() == IImportSupport.VERSION_64) {
			in.read4BULongLE(); // getInfoPtr
			in.read4BULongLE(); // getErrorLogPtr
			in.read4BULongLE(); // getUnusedLogPtr
			in.read4BULongLE(); // getStatusLogPtr
			in.read4BULongLE(); // getTuneDataPtr
			in.read4BULongLE(); // Unknown 1
			in.read4BULongLE(); // getScanParamPtr
			in.skipBytes(760);
			importSupport.setOffsetScanData((int)in.read8BULongLE()); // DataOffset
			in.read4BULongLE(); // vPosScanIndexPtr
			in.read4BULongLE(); // ??
			importSupport.setOffsetRunHeader((int)in.read8BULongLE()); // getRunHeader
			in.read4BULongLE(); // getRunHeader Copy ?
			in.read4BULongLE(); // ???
			in.skipBytes(992);
		} else {
			/*
			 * Skip the next 24 bytes
			 */
			in.read4BULongLE();
			in.read4BULongLE();
			in.read4BULongLE();
			in.read4BULongLE();
			in.read4BULongLE();
			in.read4BULongLE();
			//
			int offsetRunHeader = (int)in.read4BULongLE(); // getRunHeader
			importSupport.setOffsetRunHeader(offsetRunHeader);
			in.skipBytes(8); // Not get Run Header Copy
			if(importSupport.getVersion() == IImportSupport.VERSION_47) {
				offsetRunHeader = (int)in.read4BULongLE(); // unknown
				importSupport.setOffsetRunHeader(offsetRunHeader);
			} else {
				in.skipBytes(4); // vPosScanIndexPtr
			}
			/*
			 * Skip the unknown comments.
			 */
			in.skipBytes(744);
		}
		/*
		 * Returns the position.
		 */
		return in.getPosition();
	}

	/**
	 * Returns the new position.
	 * 
	 * @param importSupport
	 * @return int
	 */
	private int readRunHeader(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		/*
		 * Run header
		 */
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetRunHeader());
		//
		in.read4BULongLE(); // Sample Number
		in.read4BULongLE(); // vdetModel
		int startScan = (int)in.read4BULongLE(); // First Spectrum
		importSupport.setStartScan(startScan);
		int stopScan = (int)in.read4BULongLE(); // Last Spectrum
		importSupport.setStopScan(stopScan);
		in.read4BULongLE(); // unhigherHighAddress
		in.read4BULongLE(); // unmaxPacketSize
		in.read4BULongLE(); // unlowMassAddress
		//
		if(importSupport.getVersion() == IImportSupport.VERSION_64) {
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // ???
		} else {
			int offsetScanIndex = (int)in.read4BULongLE();
			importSupport.setOffsetScanIndex(offsetScanIndex);
			importSupport.setOffsetScanData((int)in.read4BULongLE());
			in.read4BULongLE(); // hilowMassAddress
			in.read4BULongLE(); // unbytesInMemo
		}
		in.read4BULongLE(); // udateCount
		/*
		 * Start time, End time, LowMass, HighMass
		 */
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		in.read8BUDoubleLE();
		//
		in.skipBytes(56);
		/*
		 * Not read ???
		 */
		in.readString(88);
		in.readString(40); // orininalcomment.acString
		//
		in.readString(320); // instrumentname.acString
		for(int i = 1; i <= 6; i++) {
			in.readString(520); // ???
		}
		in.skipBytes(16);
		for(int i = 7; i <= 13; i++) {
			in.readString(520); // ???
		}
		if(importSupport.getVersion() == IImportSupport.VERSION_64) {
			in.read4BULongLE(); // Unknown
			in.read4BULongLE(); // Unknown
		} else {
			int offsetScanTrailer = (int)in.read4BULongLE();
			importSupport.setOffsetScanTrailer(offsetScanTrailer);
			int offsetScanParams = (int)in.read4BULongLE();
			importSupport.setOffsetScanParams(offsetScanParams);
		}
		//
		in.read4BULongLE(); // ???
		in.read4BULongLE(); // ???
		in.read4BULongLE(); // ???
		in.read4BULongLE(); // ???
		in.read4BULongLE(); // ???
		in.read4BULongLE(); // Analog a/d 1
		in.read4BULongLE(); // Analog a/d 2
		in.read4BULongLE(); // Firstchrome Peaks
		//
		if(importSupport.getVersion() == IImportSupport.VERSION_64) {
			int offsetScanIndex = (int)in.read8BULongLE();
			importSupport.setOffsetScanIndex(offsetScanIndex);
			int offsetScanData = (int)in.read8BULongLE();
			importSupport.setOffsetScanData(offsetScanData);
			in.read8BULongLE(); // ???
			in.read8BULongLE(); // ???
			in.read8BULongLE(); // ???
			int offsetScanTrailer = (int)in.read8BULongLE();
			importSupport.setOffsetScanTrailer(offsetScanTrailer);
			int offsetScanParams = (int)in.read8BULongLE();
			importSupport.setOffsetScanParams(offsetScanParams);
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // ???
			in.read8BULongLE(); // ???
			//
			for(int i = 1; i <= 24; i++) {
				in.read4BULongLE(); // ???
			}
		}
		return in.getPosition();
	}

	/**
	 * Returns the new scan position.
	 * 
	 * @param importSupport
	 * @return int
	 */
	private int readInstrumentId(IImportSupport importSupport, int position) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		//
		in.resetPosition();
		in.skipBytes(position);
		//
		int version = importSupport.getVersion();
		if(version != IImportSupport.VERSION_60) { // version 60 has no instrument id block
			in.read8BULongLE(); // ???
			in.read4BULongLE(); // ???
			importSupport.setInstrumentId(in.readInstrumentId());
			in.skipBytes(16); // ??? 12 + 4 unknown
		}
		//
		return in.getPosition();
	}

	private int readScanIndex(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		int startScan = 1;
		int stopScan = 0;
		//
		in.resetPosition();
		int version = importSupport.getVersion();
		if(version == IImportSupport.VERSION_60) {
			in.skipBytes(24914552); // fixed scan index offset
			startScan = 1;
			stopScan = 9585;
		} else {
			in.skipBytes((int)importSupport.getOffsetScanIndex());
			startScan = importSupport.getStartScan();
			stopScan = importSupport.getStopScan();
		}
		//
		for(int scan = startScan; scan <= stopScan; scan++) {
			/*
			 * Offset scan data, internal scannumber, retention time, word1, scan segment, scan event, number packets, total abundance, basepeakmass, basePeakAbundance, lowestMass,
			 * highestMass
			 */
			int offsetScanData = (int)in.read4BULongLE(); // long
			//
			in.read4BULongLE(); // long
			in.read2BIntegerLE(); // word 01
			in.read2BIntegerLE(); // word 02
			in.read4BULongLE(); // word 03
			//
			int type = (int)in.read4BULongLE(); // long
			int numberOfPeaks = (int)in.read4BULongLE(); // long
			double retentionTimeInMinutes = in.read8BUDoubleLE(); // double (minutes)
			int retentionTime = (int)(retentionTimeInMinutes * 60000.0d);
			float abundance = (float)in.read8BUDoubleLE(); // double
			//
			double bpi = in.read8BUDoubleLE();
			double bpm = in.read8BUDoubleLE();
			double low = in.read8BUDoubleLE();
			double high = in.read8BUDoubleLE();
			/*
			 * Check for error.
			 */
			if(bpm > 0 && bpi > 0 && (bpm < low || bpm > high || bpi > abundance)) {
				if(importSupport.getVersion() == IImportSupport.VERSION_64) {
					in.read8BULongLE(); // Offset of the rejected entry
				}
				importSupport.addRejectedScanIndexEntry();
				continue;
			}
			//
			if(importSupport.getVersion() == IImportSupport.VERSION_64) {
				offsetScanData = (int)in.read8BULongLE(); // long
			}
			/*
			 * Store the scan.
			 */
			offsetScanData += importSupport.getOffsetScanData();
			IScanMarker scanMarker = new ScanMarker(offsetScanData, retentionTime, abundance, numberOfPeaks);
			scanMarker.setType(type);
			importSupport.addScanMarker(scanMarker);
		}
		return in.getPosition();
	}

	/**
	 * Returns the current scan position.
	 * 
	 * @param importSupport
	 * @return int
	 */
	private int readTrailerEvents(IImportSupport importSupport) {

		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		// Seek the start position of the trailer.
		in.resetPosition();
		in.skipBytes((int)importSupport.getOffsetScanTrailer());
		int numberTrailerEvents = (int)in.read4BULongLE(); // number of trailer events
		for(int scan = 1; scan <= numberTrailerEvents; scan++) {
			/*
			 * Get the scan marker
			 */
			IScanMarker scanMarker = importSupport.getScanMarker(scan);
			if(scanMarker != null) {
				/*
				 * Read the trailer events
				 */
				in.skipBytes(2);
				in.readByte(); // Reaction Injection Mode
				in.readByte(); // Reaction Scan Mode
				in.readByte(); // ???
				short scanMode = in.readByte();
				short msPower = in.readByte();
				short scanType = in.readByte();
				in.skipBytes(2);
				in.readByte(); // Scan data type
				short ionization = in.readByte();
				in.skipBytes(20);
				in.readByte(); // Source fragmentation
				in.skipBytes(7);
				short analyzer = in.readByte(); // Analyzer
				if(importSupport.getVersion() == IImportSupport.VERSION_64) {
					in.skipBytes(87);
				} else {
					in.skipBytes(39);
				}
				//
				scanMarker.setScanMode(scanMode);
				scanMarker.setMsPower(msPower);
				scanMarker.setScanType(scanType); // 0=full, 1=Zoom
				scanMarker.setIonization(ionization);
				scanMarker.setAnalyzer(analyzer);
				/*
				 * Read the trailer events
				 */
				if(importSupport.getVersion() == IImportSupport.VERSION_64) {
					in.read4BULongLE();
					if(msPower > 1) {
						double precursorMZ = in.read8BUDoubleLE();
						scanMarker.setPrecursorMZ(precursorMZ); // 8 byte
						in.read8BUDoubleLE();
						double energy = in.read8BUDoubleLE();
						scanMarker.setEnergy(energy); // 8 byte
						in.read4BULongLE();
						in.read4BULongLE();
					} else {
						in.read4BULongLE();
						in.read8BUDoubleLE();
						in.read8BUDoubleLE();
						int numberOfParams = (int)in.read4BULongLE();
						//
						if(numberOfParams > 0) {
							double a = 0.0d;
							double b = 0.0d;
							double c = 0.0d;
							boolean addMarker = false;
							if(numberOfParams == 4) {
								in.read8BUDoubleLE();
								a = in.read8BDoubleLE();
								b = in.read8BDoubleLE();
								c = in.read8BDoubleLE();
								addMarker = true;
							} else if(numberOfParams == 7) {
								in.read8BUDoubleLE();
								in.read8BDoubleLE();
								a = in.read8BDoubleLE();
								b = in.read8BDoubleLE();
								c = in.read8BDoubleLE();
								in.read8BDoubleLE();
								in.read8BDoubleLE();
								addMarker = true;
							}
							//
							if(addMarker) {
								ITrailerEvent trailerEvent = new TrailerEvent(a, b, c);
								scanMarker.setTrailerEvent(trailerEvent);
							}
						}
						in.skipBytes(8);
					}
				} else {
					/*
					 * Read the trailer events (case 57)
					 */
					in.read4BULongLE(); // ???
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
					/*
					 * Read the mass calibration factors if the mass spectrometer is
					 * a Fourier Transformation Mass Spectrometer.
					 */
					if(importSupport.isFourierTransformationMassSpectrometer()) {
						double a = in.read8BDoubleLE();
						double b = in.read8BDoubleLE();
						double c = in.read8BDoubleLE();
						in.skipBytes(8); // 0
						if(scanMarker != null) {
							ITrailerEvent trailerEvent = new TrailerEvent(a, b, c);
							scanMarker.setTrailerEvent(trailerEvent);
						}
					}
				}
			}
		}
		/*
		 * Returns the position.
		 */
		return in.getPosition();
	}

	/**
	 * Reads the chromatogram overview.
	 * 
	 * @param importSupport
	 * @param monitor
	 */
	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor monitor) {

		int scanCounter = 1;
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		List<IScanMarker> markers = importSupport.getScanMarkers();
		for(IScanMarker scanMarker : markers) {
			monitor.subTask("Scan " + scanCounter++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			try {
				/*
				 * Set the abundance, don't measure any masses.
				 */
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

		int retentionTimeScanStart = 0;
		int retentionTimeScanStop = 0;
		IScanMarker scanMarker;
		//
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int last = scanMarkers.size() - 1;
		//
		scanMarker = scanMarkers.get(0);
		retentionTimeScanStart = scanMarker.getRetentionTime();
		scanMarker = scanMarkers.get(last);
		retentionTimeScanStop = scanMarker.getRetentionTime();
		/*
		 * Calculate the scan interval. It's not really exact,
		 * but more or less sufficient to calculate the scan delay.
		 */
		int scanInterval = retentionTimeScanStop / importSupport.getNumberOfScans();
		int scanDelay = retentionTimeScanStart - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	/**
	 * Reads the scans.
	 * 
	 * @param importSupport
	 * @param monitor
	 */
	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) {

		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int size = scanMarkers.size();
		for(int index = 0; index < size; index++) {
			monitor.subTask("Scan " + (index + 1));
			IScanMarker scanMarker = scanMarkers.get(index);
			if(scanMarker.skip()) {
				/*
				 * A scan marker can have been flagged as skip.
				 * Nevertheless at least an empty mass spectrum must be
				 * created to avoid a shift of the scan number.
				 */
				createZeroMassSpectrum(importSupport, scanMarker);
			} else {
				readMassSpectrum(importSupport, scanMarker);
			}
		}
	}

	/**
	 * Reads the mass spectrum.
	 * 
	 * @param importSupport
	 * @param scanMarker
	 */
	private void readMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		int version = importSupport.getVersion();
		//
		IVendorScan massSpectrum = new VendorScan();
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
		//
		in.resetPosition();
		in.skipBytes((int)scanMarker.getOffset());
		//
		switch(version) {
			case IImportSupport.VERSION_47:
				readMassSpectrumVersion47(massSpectrum, in, scanMarker);
				break;
			case IImportSupport.VERSION_57:
				readMassSpectrumVersion57(massSpectrum, in, scanMarker);
				break;
			case IImportSupport.VERSION_64:
				readMassSpectrumVersion64(massSpectrum, in, scanMarker);
				break;
		}
		/*
		 * Add the mass spectrum to the chromatogram.
		 */
		chromatogram.addScan(massSpectrum);
	}

	private void readMassSpectrumVersion47(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		/*
		 * Read the mass fragments.
		 */
		readVersion47MassFragments(massSpectrum, in, scanMarker);
	}

	/**
	 * Reads the mass fragments.
	 * 
	 * @param massSpectrum
	 * @param in
	 * @param scanMarker
	 */
	private void readVersion47MassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		int numberOfPeakTuples = scanMarker.getNumberOfPeaks() / 2;
		//
		for(int i = 0; i < numberOfPeakTuples; i++) {
			/*
			 * Read the masks
			 */
			int value_1 = in.read2BUIntegerLE();
			int value_2 = in.read2BUIntegerLE();
			int mask_1 = value_1 & 7;
			int mask_2 = value_2 & 7;
			/*
			 * Calculate the abundance
			 */
			int intensity_1 = (value_1 & 2147483640) >> 3;
			int intensity_2 = (value_2 & 2147483640) >> 3;
			float abundance_1 = calculateVersion47Abundance(intensity_1, mask_1);
			float abundance_2 = calculateVersion47Abundance(intensity_2, mask_2);
			/*
			 * Read the masses
			 */
			double massScale = 1024.0d; // mass prescision
			int mass_1 = (int)in.readULongLE(3);
			int mass_2 = (int)in.readULongLE(3);
			//
			double mz_1 = mass_1 / massScale;
			double mz_2 = mass_2 / massScale;
			//
			addIonToMassSpectrum(massSpectrum, mz_1, abundance_1, ION_PRECISION_2);
			addIonToMassSpectrum(massSpectrum, mz_2, abundance_2, ION_PRECISION_2);
		}
	}

	/**
	 * Calculates the abundance.
	 * 
	 * @param intensity
	 * @param mask
	 * @return float
	 */
	private float calculateVersion47Abundance(int intensity, int mask) {

		return (float)(intensity * Math.pow(4, mask));
	}

	@SuppressWarnings("unused")
	private void readMassSpectrumVersion57(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		if(scanMarker.isScanTrailerSet()) {
			/*
			 * A trailer was found for this mass spectrum. <br/>
			 * It's not necessary to make this check for ITQ (or later)
			 * data. Nevertheless it is done to separate the code.
			 */
			short massSpectrometer = scanMarker.getMsPower();
			short massSpectrumType = scanMarker.getScanType();
			/*
			 * If it's a Fourier Transformation Mass Spectrometer, use the
			 * frequency based calculation to determine the m/z values.
			 */
			if(massSpectrometer == 1) {
				if(massSpectrumType == 0) {
					readVersion57FTMassFragments(massSpectrum, in, scanMarker);
				}
			} else if(massSpectrometer == 2) {
				/*
				 * If msPower == 2.
				 */
				if(massSpectrumType == 0) {
					readVersion57ITMassFragments(massSpectrum, in, scanMarker);
				}
			}
		} else {
			/*
			 * It's an old Calibur raw file.
			 */
			readVersion57MassFragments(massSpectrum, in, scanMarker);
		}
	}

	/**
	 * Reads the mass fragments.
	 */
	private void readVersion57MassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		int numberOfPeaks = scanMarker.getNumberOfPeaks();
		//
		for(int i = 0; i < numberOfPeaks; i++) {
			/*
			 * Calculate the abundance
			 */
			int mask = in.read1BUShortLE();
			float abundance = in.readULongLE(3);
			if(mask >= 127) {
				abundance *= 256.0f;
			}
			/*
			 * Calculate the m/z
			 */
			double mz = in.read2BUIntegerLE() + 1.52590218966964246346224653473067E-05d * in.read2BUIntegerLE();
			//
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
		}
	}

	/**
	 * Reads the mass fragments.
	 */
	private void readVersion57FTMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		in.skipBytes(4); // Unknown = 1
		/*
		 * Skip the unknown params.
		 */
		in.read4BULongLE(); // SzDiskBlock
		in.read4BULongLE(); // SzDataBlock
		in.read4BULongLE(); // SzTotalData
		in.read4BULongLE(); // SzBaseLine
		in.read4BULongLE(); // SzLabels
		in.read4BULongLE(); // SzFlags
		in.skipBytes(4);
		in.read4BUFloatLE(); // dZero
		in.read4BUFloatLE(); // dDataPoint
		double startFrequency = in.read8BDoubleLE();
		double stepFrequency = in.read8BDoubleLE();
		//
		int peaks = (int)in.read4BULongLE(); // number of peaks
		in.read4BULongLE(); // step per region
		//
		for(int peak = 1; peak <= peaks; peak++) {
			long binNumber = in.read4BULongLE(); // starting bin number
			int numberOfBins = (int)in.read4BULongLE(); // number of consecutive bins
			//
			for(int bin = 1; bin <= numberOfBins; bin++) {
				float abundance = in.read4BFloatLE();
				double mz = calculateLTQFTMZ(startFrequency, stepFrequency, binNumber, trailerEvent);
				binNumber++;
				//
				addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
			}
		}
	}

	/**
	 * Calculates the m/z value.
	 * 
	 * @param startFrequency
	 * @param stepFrequency
	 * @param binNumber
	 * @param trailerEvent
	 * @return double
	 */
	private double calculateLTQFTMZ(double startFrequency, double stepFrequency, long binNumber, ITrailerEvent trailerEvent) {

		if(startFrequency == 0 || binNumber == 0 || trailerEvent == null) {
			return 0;
		}
		/*
		 * Calculate the frequency.
		 */
		double frequency = startFrequency + ((binNumber - 1) * stepFrequency);
		/*
		 * Values from the trailer events.
		 */
		double a = trailerEvent.getA();
		double b = trailerEvent.getB();
		double c = trailerEvent.getC();
		//
		double mz = a + b / frequency + c / Math.pow(frequency, 2);
		//
		return mz;
	}

	/**
	 * Reads the mass fragments.
	 * 
	 * @param massSpectrum
	 * @param in
	 * @param scanMarker
	 */
	private void readVersion57ITMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		//
		in.skipBytes(4); // Unknown = 1
		in.read4BULongLE(); // SzDiskBlock
		int numberOfPeaks = (int)(in.read4BULongLE() / 2);
		in.read4BULongLE(); // SzDataBlock
		in.read4BULongLE(); // SzTotalData
		in.read4BULongLE(); // SzBaseLine
		in.read4BULongLE(); // SzLabels
		in.read4BULongLE(); // SzFlags
		in.skipBytes(4); // Next Data , only if more than 1 channel
		in.read4BUFloatLE(); // dZero
		in.read4BUFloatLE(); // dDataPoint
		in.skipBytes(4); // swMaxValue
		//
		for(int i = 0; i < numberOfPeaks; i++) {
			double mz = in.read4BUFloatLE();
			float abundance = in.read4BUFloatLE();
			//
			addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
		}
	}

	/**
	 * Reads the version 64 mass spectrum.
	 * 
	 * @param massSpectrum
	 * @param in
	 * @param scanMarker
	 */
	private void readMassSpectrumVersion64(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		if(scanMarker.isScanTrailerSet()) {
			/*
			 * A trailer was found for this mass spectrum. <br/>
			 * It's not necessary to make this check for ITQ (or later)
			 * data. Nevertheless it is done to separate the code.
			 */
			short massSpectrometer = scanMarker.getMsPower();
			short massSpectrumType = scanMarker.getScanType();
			/*
			 * If it's a Fourier Transformation Mass Spectrometer, use the
			 * frequency based calculation to determine the m/z values.
			 */
			if(massSpectrometer == 1) {
				if(massSpectrumType == 0) {
					readVersion64FTMassFragments(massSpectrum, in, scanMarker);
				}
			}
		}
	}

	/**
	 * Reads the mass fragments.
	 * 
	 * @param massSpectrum
	 * @param in
	 * @param scanMarker
	 */
	private void readVersion64FTMassFragments(IVendorScan massSpectrum, IChromatogramArrayReader in, IScanMarker scanMarker) {

		ITrailerEvent trailerEvent = scanMarker.getTrailerEvent();
		if(trailerEvent == null) {
			return;
		}
		//
		in.skipBytes(4); // Unknown = 1
		in.read4BULongLE(); // Unknown
		in.read4BULongLE(); // SzDiskBlock
		in.read4BULongLE(); // SzDataBlock
		in.read4BULongLE(); // SzTotalData
		in.read4BULongLE(); // SzBaseLine
		in.read4BULongLE(); // SzLabels
		in.read4BULongLE(); // SzFlags
		in.skipBytes(4); // Next Data, only if another chanel
		in.read4BUFloatLE(); // dZero
		in.read4BUFloatLE(); // dDataPoint
		double startFrequency = in.read8BDoubleLE();
		double stepFrequency = in.read8BDoubleLE();
		//
		int peaks = (int)in.read4BULongLE(); // number of peaks
		in.read4BULongLE(); // step per region
		//
		for(int peak = 1; peak <= peaks; peak++) {
			long binNumber = in.read4BULongLE(); // starting bin number
			int numberOfBins = (int)in.read4BULongLE(); // number of consecutive bins
			in.skipBytes(4); // unknown
			//
			for(int bin = 1; bin <= numberOfBins; bin++) {
				float abundance = in.read4BFloatLE();
				double mz = calculateLTQOrbitrapMZ(startFrequency, stepFrequency, binNumber, trailerEvent);
				binNumber++;
				//
				addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
			}
		}
	}

	/**
	 * Calculates the m/z value.
	 * 
	 * @param startFrequency
	 * @param stepFrequency
	 * @param binNumber
	 * @param trailerEvent
	 * @return double
	 */
	private double calculateLTQOrbitrapMZ(double startFrequency, double stepFrequency, long binNumber, ITrailerEvent trailerEvent) {

		if(startFrequency == 0 || binNumber == 0 || trailerEvent == null) {
			return 0;
		}
		/*
		 * Calculate the frequency.
		 */
		double frequency = startFrequency + ((binNumber - 1) * stepFrequency);
		/*
		 * Values from the trailer events.
		 */
		double a = trailerEvent.getA();
		double b = trailerEvent.getB();
		double c = trailerEvent.getC();
		//
		double mz = a + b / Math.pow(frequency, 2) + c / Math.pow(frequency, 4);
		//
		return mz;
	}
}
