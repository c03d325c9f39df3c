/*
 * Reads a mass spectrometry chromatogram from a raw data directory. The text files _extern.inf and
 * _header.txt and the binary _functns.inf are parsed first into ImportSettings. Each record's
 * .idx/.dat pair is then read, through its own FileSettings, into one shared VendorChromatogram.
 * Both read and readOverview go through readChromatogram, which, depending on a preference, either
 * loops over every numbered _funcNNN record or reads only the record named by the chosen file.
 * parseData checks the peak byte size, then builds scans from the scan markers alone (overview) or
 * reads full scans through ChromatogramReaderSupport, using scan proxies for data files of
 * 40,000,000 bytes or more. Scan interval and delay are derived last, from the finished scan list.
 */
package net.sytanix.msd.converter.supplier.waters.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytanix.msd.converter.supplier.waters.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.waters.io.support.ChromatogramReaderSupport;
import net.sytanix.msd.converter.supplier.waters.io.support.FileSettings;
import net.sytanix.msd.converter.supplier.waters.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.waters.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.waters.io.support.ImportSettings;
import net.sytanix.msd.converter.supplier.waters.io.support.InstrumentConfiguration;
import net.sytanix.msd.converter.supplier.waters.io.support.RecordHeader;
import net.sytanix.msd.converter.supplier.waters.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.waters.model.IVendorIon;
import net.sytanix.msd.converter.supplier.waters.model.IVendorScan;
import net.sytanix.msd.converter.supplier.waters.model.IVendorScanProxy;
import net.sytanix.msd.converter.supplier.waters.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.waters.model.VendorIon;
import net.sytanix.msd.converter.supplier.waters.model.VendorScan;
import net.sytanix.msd.converter.supplier.waters.model.VendorScanProxy;
import net.sytanix.msd.converter.supplier.waters.preferences.PreferenceSupplier;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.chemclipse.support.text.ValueFormat;
import org.eclipse.core.runtime.IProgressMonitor;

public class ChromatogramReader extends AbstractChromatogramMSDReader {

	private static final Logger logger = Logger.getLogger(ChromatogramReader.class);
	// static final file extensions
	private static final String EXTENSION_DAT = ".dat";
	private static final String EXTENSION_IDX = ".idx";
	private static final String EXTENSION_INF = ".inf";
	private static final String FILE_EXTERN_INF = "_extern";
	private static final String FILE_FUNCTNS_INF = "_functns";
	private static final String FILE_NAME_BASE = "_func";
	private static final String FILE_HEADER_TXT = "_header";
	private static final String EXTENSION_TXT = ".txt";
	private static final String HEADER_ENTRY_MARKER = "$$";
	private static final String HEADER_ENTRY_DIVIDER = ":";
	private static final String HEADER_FUNCTION = "Function";
	// Valid peak byte sizes
	private static List<Integer> validPeakSizes = new ArrayList<Integer>();
	//
	private DecimalFormat decimalFormat = ValueFormat.getDecimalFormatEnglish("000");
	private static final int BYTE_SIZE_SCAN_PROXY = 40000000; // 40 mb
	private static final int DEFAULT_FILE_NUMBER = -1;
	//
	static {
		// These are the accepted bytes-per-peak values; parseData rejects any record whose peak
		// byte size is not in this set before reading it.
		validPeakSizes.add(2);
		validPeakSizes.add(4);
		validPeakSizes.add(5);
		validPeakSizes.add(6);
		validPeakSizes.add(8);
		validPeakSizes.add(12);
		validPeakSizes.add(16);
	}

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		return readChromatogram(file, false, monitor);
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		return readChromatogram(file, true, monitor);
	}

	/**
	 * Tries to parse the chromatogram file.
	 * 
	 * @param file
	 * @return IVendorChromatogram
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private IVendorChromatogram readChromatogram(File file, boolean overview, IProgressMonitor monitor) throws FileNotFoundException, IOException {

		// This preference, not the flag held in ImportSettings, chooses between looping over all
		// numbered records and reading only the file that was passed in.
		boolean mergeRecords = PreferenceSupplier.isMergeRecords();
		String baseFileDirectory = getBaseFileDirectory(file);
		String baseFileName = getBaseFileName(file);
		ImportSettings importSettings = extractImportSettings(baseFileDirectory);
		IVendorChromatogram chromatogram = null;
		// If merging is on and this count is zero or less, no chromatogram is created and
		// readChromatogram returns null.
		int numberOfRecords = importSettings.getNumberOfRecords();
		//
		if(mergeRecords) {
			/*
			 * Merge the records
			 */
			if(numberOfRecords > 0) {
				/*
				 * Scan and add the data.
				 */
				chromatogram = new VendorChromatogram();
				for(int fileNumber = 1; fileNumber <= numberOfRecords; fileNumber++) {
					// The "000" pattern pads the record number, so record 1 becomes "_func001" and
					// record 12 becomes "_func012"; getFile then tries the case variants.
					String fileName = FILE_NAME_BASE + decimalFormat.format(fileNumber);
					File fileIdx = getFile(baseFileDirectory, fileName, EXTENSION_IDX);
					File fileData = getFile(baseFileDirectory, fileName, EXTENSION_DAT);
					//
					chromatogram.setFile(fileData);
					//
					FileSettings fileSettings = new FileSettings(importSettings.getInstrument());
					fileSettings.setChromatogram(chromatogram);
					fileSettings.setFileData(fileData);
					fileSettings.setFileIdx(fileIdx);
					fileSettings.setFileNumber(fileNumber);
					//
					parseData(fileSettings, importSettings, overview, monitor);
				}
			}
		} else {
			/*
			 * Record per file.
			 */
			chromatogram = new VendorChromatogram();
			//
			File fileIdx = getFile(baseFileDirectory, baseFileName, EXTENSION_IDX);
			File fileData = getFile(baseFileDirectory, baseFileName, EXTENSION_DAT);
			//
			chromatogram.setFile(fileData);
			//
			FileSettings fileSettings = new FileSettings(importSettings.getInstrument());
			fileSettings.setChromatogram(chromatogram);
			fileSettings.setFileData(fileData);
			fileSettings.setFileIdx(fileIdx);
			/*
			 * Get the file number.
			 */
			int fileNumber = extractFileNumber(baseFileName);
			// extractFileNumber yields -1 when no number can be parsed; both branches still parse
			// the data and differ only in the file number they store.
			if(fileNumber > 0) {
				fileSettings.setFileNumber(fileNumber);
				parseData(fileSettings, importSettings, overview, monitor);
			} else {
				/*
				 * No file number could be extracted.
				 */
				fileSettings.setFileNumber(DEFAULT_FILE_NUMBER);
				parseData(fileSettings, importSettings, overview, monitor);
			}
		}
		/*
		 * Return the read chromatogram.
		 */
		return chromatogram;
	}

	/**
	 * Extracts the import settings.
	 * 
	 * @param baseFileDirectory
	 * @return ImportSettings
	 */
	private ImportSettings extractImportSettings(String baseFileDirectory) {

		// Any of the three sources may be absent: getFile still returns a File, and each extractor
		// gives an empty result when that file does not exist.
		ImportSettings importSettings = new ImportSettings();
		File fileExternInf = getFile(baseFileDirectory, FILE_EXTERN_INF, EXTENSION_INF);
		File fileFunctnsInf = getFile(baseFileDirectory, FILE_FUNCTNS_INF, EXTENSION_INF);
		File fileHeaderText = getFile(baseFileDirectory, FILE_HEADER_TXT, EXTENSION_TXT);
		List<InstrumentConfiguration> instrumentConfigurations = extractInstrumentConfigurations(fileExternInf);
		List<RecordHeader> recordHeaders = extractRecordHeaders(fileFunctnsInf);
		Map<String, String> headerMap = extractHeaderMap(fileHeaderText);
		//
		importSettings.setInstrumentConfigurations(instrumentConfigurations);
		importSettings.setRecordHeaders(recordHeaders);
		importSettings.setHeaderMap(headerMap);
		//
		return importSettings;
	}

	/**
	 * Parses the data of one record.
	 * 
	 * @param fileSettings
	 * @param importSettings
	 * @param overview
	 * @param monitor
	 * @throws IOException
	 */
	private void parseData(FileSettings fileSettings, ImportSettings importSettings, boolean overview, IProgressMonitor monitor) throws IOException {

		// This check runs before any data is read; the IOException leaves readChromatogram, so in
		// the merge loop the records parsed earlier are never returned.
		if(!isValidPeakSize(fileSettings.getPeakByteSize())) {
			throw new IOException("The file structure is not appropriate.");
		}
		//
		File file = fileSettings.getFileData();
		boolean isMergeRecords = importSettings.isMergeRecords();
		// For example, a 50,000,000-byte data file is read as proxies, and merging is switched off
		// for the overview path as well.
		boolean isReadScanAsProxy = (file.length() >= BYTE_SIZE_SCAN_PROXY);
		/*
		 * High memory usage scenario
		 */
		if(isReadScanAsProxy) {
			isMergeRecords = false;
		}
		//
		if(overview) {
			readOverview(fileSettings, isMergeRecords);
		} else {
			// Interval and delay are recomputed after every record, so in the merge loop the final
			// values reflect all records read so far.
			readScans(fileSettings, importSettings, isReadScanAsProxy, monitor);
			/*
			 * Calculate scan interval and delay.
			 */
			calculateScanIntervalAndDelay(fileSettings.getChromatogram());
		}
	}

	/**
	 * Extract the header entries in a map.
	 * 
	 * @param fileHeaderText
	 * @return Map<String, String>
	 */
	private Map<String, String> extractHeaderMap(File fileHeaderText) {

		Map<String, String> headerMap = new HashMap<String, String>();
		if(fileHeaderText.exists()) {
			try {
				BufferedReader bufferedReader = new BufferedReader(new FileReader(fileHeaderText));
				String line;
				while((line = bufferedReader.readLine()) != null) {
					// Only lines that start with "$$" and contain a colon count. The split is at
					// the first colon, so "$$ Key: a:b" gives key "Key" and value "a:b". A
					// repeated key keeps its last value.
					if(line.startsWith(HEADER_ENTRY_MARKER)) {
						int index = line.indexOf(HEADER_ENTRY_DIVIDER);
						if(index >= 0) {
							String key = line.substring(0, index).replace(HEADER_ENTRY_MARKER, "").trim();
							String value = line.substring(index + 1, line.length()).trim();
							headerMap.put(key, value);
						}
					}
				}
				//
				bufferedReader.close();
				//
				return headerMap;
			} catch(Exception e) {
				// A read error is only logged; entries parsed before it stay in the map that is
				// returned.
				logger.warn(e);
			}
		}
		return headerMap;
	}

	/**
	 * Extract the file number.
	 * _FUNC001.IDX
	 * _FUNC001.DAT
	 * _FUNC002.IDX
	 * _FUNC002.DAT
	 * ...
	 * 
	 * @return int
	 */
	private int extractFileNumber(String baseFileName) {

		int fileNumber = DEFAULT_FILE_NUMBER;
		try {
			// The name is lower-cased before "_func" is removed, so "_FUNC003" leaves "003" and
			// parses to 3; any other text makes parseInt fail and -1 is kept.
			String value = baseFileName.toLowerCase().replace(FILE_NAME_BASE, "");
			fileNumber = Integer.parseInt(value);
		} catch(NumberFormatException e) {
		}
		//
		return fileNumber;
	}

	/**
	 * Tries to read the file based on the path given by the user.
	 * 
	 * @param baseFileDirectory
	 * @param baseFileName
	 * @param extension
	 * @return File
	 */
	private File getFile(String baseFileDirectory, String baseFileName, String extension) {

		// Three candidates are tried in order: lower-case name with lower-case extension, the name
		// as given with upper-case extension, then upper-case name with upper-case extension.
		File file = new File(baseFileDirectory + File.separator + baseFileName.toLowerCase() + extension.toLowerCase());
		if(!file.exists()) {
			/*
			 * Maybe different case.
			 */
			file = new File(baseFileDirectory + File.separator + baseFileName + extension.toUpperCase());
			if(!file.exists()) {
				/*
				 * Still different
				 */
				file = new File(baseFileDirectory + File.separator + baseFileName.toUpperCase() + extension.toUpperCase());
			}
		}
		// The last candidate is returned even when it does not exist, so callers either test
		// exists() or fail when opening it.
		return file;
	}

	/**
	 * Returns if the peak contains an appropriate size.
	 * 
	 * @param peakByteSize
	 * @return boolean
	 */
	private boolean isValidPeakSize(int peakByteSize) {

		// The int is boxed to an Integer for the lookup, and contains matches it by equals against
		// the boxed sizes in the list.
		if(validPeakSizes.contains(peakByteSize)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the overview of a file containing a dat and idx file.
	 * 
	 * @param fileSettings
	 * @param mergeRecords
	 */
	private void readOverview(FileSettings fileSettings, boolean mergeRecords) {

		List<IScanMarker> scanMarkers = fileSettings.getScanMarkers();
		IVendorChromatogram chromatogram = fileSettings.getChromatogram();
		//
		for(IScanMarker scanMarker : scanMarkers) {
			try {
				int retentionTime = scanMarker.getRetentionTime();
				// Each overview scan holds one ion built from 0.0 and the marker's total signal,
				// so the overview keeps only the total signal per retention time.
				IVendorIon ion = new VendorIon(0.0d, scanMarker.getTotalSignal());
				//
				if(mergeRecords) {
					/*
					 * Merge scans as one.
					 */
					int scanNumber = chromatogram.getScanNumber(retentionTime);
					if(scanNumber > 0) {
						/*
						 * Add an ion to this scan.
						 */
						IVendorScan massSpectrum = (IVendorScan)chromatogram.getScan(scanNumber);
						massSpectrum.addIon(true, ion);
					} else {
						/*
						 * Create a new scan
						 */
						IVendorScan massSpectrum = new VendorScan();
						massSpectrum.setRetentionTime(retentionTime);
						massSpectrum.addIon(ion);
						chromatogram.addScan(massSpectrum);
					}
				} else {
					/*
					 * Don't merge records. 
					 */
					IVendorScan massSpectrum = new VendorScan();
					massSpectrum.setRetentionTime(retentionTime);
					massSpectrum.addIon(ion);
					chromatogram.addScan(massSpectrum);
				}
			} catch(AbundanceLimitExceededException e) {
				logger.warn(e);
			} catch(IonLimitExceededException e) {
				logger.warn(e);
			}
		}
	}

	/*
	 * Reads the scans of one record. Large files are read as scan proxies.
	 * Reading stops at the first scan that fails.
	 */
	private void readScans(FileSettings fileSettings, ImportSettings importSettings, boolean isReadScanAsProxy, IProgressMonitor monitor) throws FileNotFoundException, IOException {

		// Scans are merged exactly when they are read in full, so proxy scans are never merged
		// into existing ones.
		boolean isMergeRecords = !isReadScanAsProxy;
		//
		File file = fileSettings.getFileData();
		List<IScanMarker> scanMarkers = fileSettings.getScanMarkers();
		IVendorChromatogram chromatogram = fileSettings.getChromatogram();
		IIonTransitionSettings ionTransitionSettings = chromatogram.getIonTransitionSettings();
		//
		ChromatogramReaderSupport chromatogramReaderSupport = new ChromatogramReaderSupport();
		IChromatogramArrayReader chromatogramArrayReader = null;
		if(!isReadScanAsProxy) {
			// The array reader is opened only for full reads; in proxy mode it stays null.
			chromatogramArrayReader = new ChromatogramArrayReader(file);
		}
		//
		int scan = 1;
		for(IScanMarker scanMarker : scanMarkers) {
			// This counter serves only the progress text, starting at 1 for the first marker.
			monitor.subTask("Import Scan: " + scan++);
			try {
				if(isMergeRecords) {
					/*
					 * Merge all records as one scan. 
					 */
					int scanNumber = chromatogram.getScanNumber(scanMarker.getRetentionTime());
					// A positive result is taken as an existing scan at this retention time, and
					// its peaks are read into that scan with the merge flag set to true.
					if(scanNumber > 0) {
						/*
						 * Merge an ion to this scan.
						 */
						IVendorScan massSpectrum = (IVendorScan)chromatogram.getScan(scanNumber);
						chromatogramReaderSupport.readScanNormal(fileSettings, importSettings, ionTransitionSettings, chromatogramArrayReader, scanMarker, massSpectrum, true);
					} else {
						/*
						 * Create a new scan
						 */
						IVendorScan massSpectrum = new VendorScan();
						massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
						chromatogramReaderSupport.readScanNormal(fileSettings, importSettings, ionTransitionSettings, chromatogramArrayReader, scanMarker, massSpectrum, false);
						chromatogram.addScan(massSpectrum);
					}
				} else {
					/*
					 * Don't merge records.
					 */
					if(isReadScanAsProxy) {
						/*
						 * Scan proxy scenario
						 */
						IVendorScanProxy massSpectrumProxy = new VendorScanProxy(fileSettings.getFileData(), importSettings, scanMarker, fileSettings.getPeakByteSize());
						massSpectrumProxy.setRetentionTime(scanMarker.getRetentionTime());
						massSpectrumProxy.setTotalSignal(scanMarker.getTotalSignal());
						massSpectrumProxy.setNumberOfIons(scanMarker.getNumberOfPeaks());
						chromatogram.addScan(massSpectrumProxy);
					} else {
						/*
						 * Read the scan completely.
						 */
						IVendorScan massSpectrum = new VendorScan();
						massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
						chromatogramReaderSupport.readScanNormal(fileSettings, importSettings, ionTransitionSettings, chromatogramArrayReader, scanMarker, massSpectrum, false);
						chromatogram.addScan(massSpectrum);
					}
				}
			} catch(Exception e) {
				// The first failing scan ends this record and is logged. Scans added before it stay
				// in the chromatogram, and no error reaches the caller.
				logger.warn(e);
				break;
			}
		}
	}

	/**
	 * Extracts the instrument configurations.
	 * 
	 * @param fileExternInf
	 * @return List<InstrumentConfiguration>
	 */
	private List<InstrumentConfiguration> extractInstrumentConfigurations(File fileExternInf) {

		List<InstrumentConfiguration> instrumentConfigurations = new ArrayList<InstrumentConfiguration>();
		if(fileExternInf.exists()) {
			try {
				BufferedReader bufferedReader = new BufferedReader(new FileReader(fileExternInf));
				String line;
				//
				InstrumentConfiguration instrumentConfiguration = null;
				// Lines before the first "Function" line are ignored, because no configuration
				// exists yet to hold them.
				while((line = bufferedReader.readLine()) != null) {
					/*
					 * Extracts a new record.
					 */
					if(line.startsWith(HEADER_FUNCTION)) {
						instrumentConfiguration = new InstrumentConfiguration();
						// The description is the whole line with every colon removed, so "Function
						// 1:" becomes "Function 1".
						instrumentConfiguration.setDescription(line.replaceAll(":", "").trim());
						instrumentConfigurations.add(instrumentConfiguration);
					}
					/*
					 * Extracts the data for a certain record.
					 */
					if(instrumentConfiguration != null) {
						// The split is at the first tab only, so "Key\tA\tB" stores "Key" with the
						// value "A\tB". The "Function" line itself is split too, and is stored if
						// it contains a tab.
						String[] values = line.split("\t", 2);
						if(values.length == 2) {
							instrumentConfiguration.getFunctionMap().put(values[0].trim(), values[1].trim());
						}
					}
				}
				/*
				 * Close the file reader.
				 */
				bufferedReader.close();
				//
				return instrumentConfigurations;
			} catch(Exception e) {
			}
		}
		return instrumentConfigurations;
	}

	/**
	 * Read the record headers from the file _FUNCTNS.INF
	 * 
	 * @param fileFunctnsInf
	 * @return List<RecordHeader>
	 */
	public List<RecordHeader> extractRecordHeaders(File fileFunctnsInf) {

		List<RecordHeader> recordHeaders = new ArrayList<RecordHeader>();
		if(fileFunctnsInf.exists()) {
			try {
				/*
				 * Parse the record headers until the end of the file is reached.
				 */
				IChromatogramArrayReader in = new ChromatogramArrayReader(fileFunctnsInf);
				boolean parseFile = true;
				// Each record is 416 bytes: 2 packed, 16 skipped, 4 scan count, 10 skipped, then
				// three blocks of 32 floats. The loop has no exit of its own; it ends only when a
				// read or skip throws, which the empty catch absorbs, so the headers parsed so far
				// are returned.
				while(parseFile) {
					/*
					 * 2 bytes | Function and data format info
					 */
					int packedValue = in.read2BUIntegerLE();
					/*
					 * 5 bit to describe the function.
					 */
					int function = packedValue & 31; // 0b0000000000011111
					/*
					 * 4 bit for the data format.
					 */
					int dataFormat = (packedValue >> 10) & 15; // 0b0000000000001111
					/*
					 * Skip the following 16 bytes.
					 */
					in.skipBytes(16);
					/*
					 * NUMBER OF SCANS | 4 bytes 
					 */
					int numberOfScans = (int)in.read4BULongLE();
					/*
					 * Skip 2 bytes
					 */
					in.skipBytes(2);
					/*
					 * Unknown | 8 bytes
					 */
					in.skipBytes(8);
					/*
					 * UNKNOWNS | 32 * 4 bytes (Floats)
					 */
					List<Double> unknown = new ArrayList<Double>();
					// Values of zero or less are dropped here and in both mass blocks, so each
					// list holds only the filled slots and may have fewer than 32 entries.
					for(int i = 0; i < 32; i++) {
						double value = in.read4BUFloatLE();
						if(value > 0.0d) {
							unknown.add(value);
						}
					}
					/*
					 * Q1 masses | 32 * 4 bytes (Floats)
					 */
					List<Double> ionsQ1 = new ArrayList<Double>();
					for(int i = 0; i < 32; i++) {
						double mz = in.read4BUFloatLE();
						if(mz > 0.0d) {
							ionsQ1.add(mz);
						}
					}
					/*
					 * Q3 masses | 32 * 4 bytes (Floats)
					 */
					List<Double> ionsQ3 = new ArrayList<Double>();
					for(int i = 0; i < 32; i++) {
						double mz = in.read4BUFloatLE();
						if(mz > 0.0d) {
							ionsQ3.add(mz);
						}
					}
					/*
					 * Create the new header info object.
					 */
					RecordHeader recordHeader = new RecordHeader();
					recordHeader.setFunction(function);
					recordHeader.setDataFormat(dataFormat);
					recordHeader.setNumberOfScans(numberOfScans);
					recordHeader.setUnknown(unknown);
					recordHeader.setIonsQ1(ionsQ1);
					recordHeader.setIonsQ3(ionsQ3);
					recordHeaders.add(recordHeader);
				}
			} catch(Exception e) {
			}
		}
		//
		return recordHeaders;
	}

	/**
	 * Try to calculate the scan interval and delay based on the chromatogram data.
	 * 
	 * @param chromatogram
	 */
	private void calculateScanIntervalAndDelay(IChromatogramMSD chromatogram) {

		int numberOfScans = chromatogram.getNumberOfScans();
		if(numberOfScans <= 0) {
			return;
		}
		// Integer division, for example a stop time of 600000 over 1000 scans, gives an interval
		// of 600; with a start time of 500 the delay is -100, which is clamped to 0.
		int scanInterval = chromatogram.getStopRetentionTime() / numberOfScans;
		int scanDelay = chromatogram.getStartRetentionTime() - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}
}
