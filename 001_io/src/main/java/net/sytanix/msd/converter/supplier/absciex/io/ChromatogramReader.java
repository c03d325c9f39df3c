/*
 * Turns an OLE compound document, opened with Apache POI, into an MSD chromatogram.
 * readOLEDocument first walks MethodSubtree down through the Method, DeviceMethod, Period and
 * Experiment directories, and parseTransitions builds a transition list for each method name from
 * its MassRangeEx stream. It then reads the SampleTable records. For each sample of type 12 whose
 * method produced transitions, extractChromatogram reads the sample's Idx stream in step with its
 * Scan stream, or DDERealTimeData when Scan is absent. The first chromatogram is returned with the
 * rest attached as referenced chromatograms, and the overview flag only changes how each scan's
 * values are stored.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sytanix.msd.converter.supplier.absciex.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.absciex.model.IVendorIon;
import net.sytanix.msd.converter.supplier.absciex.model.IVendorScan;
import net.sytanix.msd.converter.supplier.absciex.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.absciex.model.VendorIon;
import net.sytanix.msd.converter.supplier.absciex.model.VendorScan;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;
import org.eclipse.chemclipse.msd.model.implementation.IonTransition;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Keeps no per-read state besides the static logger; each call opens its own POI file system from
 * the given file.
 */
@SuppressWarnings("rawtypes")
public class ChromatogramReader extends AbstractChromatogramMSDReader {

	private static final Logger logger = Logger.getLogger(ChromatogramReader.class);
	//
	private static final String OLE_DIR_SAMPLE_SUBTREE = "SampleSubtree";
	/**
	 * Joined with the sample number from SampleTable, e.g. sample number 3 looks up the directory
	 * Sample3.
	 */
	private static final String OLE_DIR_SAMPLE = "Sample";
	private static final String OLE_FILE_SAMPLE_TABLE = "SampleTable";
	//
	private static final String OLE_FILE_MSD_IDX = "Idx";
	private static final String OLE_FILE_MSD_SCAN = "Scan";
	//
	private static final String OLE_DDE_REAL_TIME_DATA = "DDERealTimeData";
	//
	private static final String OLE_DIR_METHOD_SUBTREE = "MethodSubtree";
	/**
	 * Used both as the name-prefix filter under MethodSubtree and as the prefix of the key built
	 * from a sample's method number, so a method directory is only matched if its name is exactly
	 * Method plus that number.
	 */
	private static final String OLE_DIR_METHOD = "Method";
	private static final String OLE_DIR_DEVICE_METHOD = "DeviceMethod";
	private static final String OLE_DIR_PERIOD = "Period";
	private static final String OLE_DIR_EXPERIMENT = "Experiment";
	//
	private static final String OLE_DIR_MASS_RANGE_EX = "MassRangeEx";
	//
	private static final String OLE_FILE_MASS_RANGE_EX = "MassRangeEx";

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// In a full read, each stored value becomes its own ion at its transition's Q3 mass.
		return readOLEDocument(file, false, monitor);
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// In an overview read, methods and samples are parsed the same way, but each scan keeps
		// only the summed abundance of its values as one ion.
		return readOLEDocument(file, true, monitor);
	}

	/**
	 * Collects transitions per method, then builds a chromatogram for each qualifying sample.
	 * Returns null when no sample qualifies, for example when no method yields transitions or no
	 * sample has type 12.
	 */
	private IChromatogramMSD readOLEDocument(File file, boolean overview, IProgressMonitor monitor) throws IOException {

		/*
		 * Prepare
		 */
		FileInputStream fis = new FileInputStream(file);
		POIFSFileSystem fs = new POIFSFileSystem(fis);
		DirectoryEntry root = fs.getRoot();
		/*
		 * MethodSubtree
		 */
		Map<String, List<IIonTransition>> methods = new HashMap<String, List<IIonTransition>>();
		/*
		 * Also for an overview: a sample is taken only when its method gave transitions, and their
		 * number is the number of values in each scan record.
		 */
		// POI's getEntry throws FileNotFoundException for an absent name. The instanceof check
		// only filters out an entry that exists but is not a directory.
		Entry entry = root.getEntry(OLE_DIR_METHOD_SUBTREE);
		//
		if(entry instanceof DirectoryEntry) {
			DirectoryEntry directory = (DirectoryEntry)entry;
			Iterator<Entry> entries = directory.getEntries();
			//
			while(entries.hasNext()) {
				/*
				 * Method
				 */
				Entry entryMethod = entries.next();
				//
				if(entryMethod.isDirectoryEntry() && entryMethod.getName().startsWith(OLE_DIR_METHOD)) {
					//
					DirectoryEntry methodDirectory = (DirectoryEntry)entryMethod;
					// The full directory name, such as Method1, becomes the map key that samples
					// later look up.
					String methodName = methodDirectory.getName();
					//
					Iterator<Entry> methodEntries = methodDirectory.getEntries();
					//
					while(methodEntries.hasNext()) {
						/*
						 * DeviceMethod
						 */
						Entry entryDeviceMethod = methodEntries.next();
						//
						if(entryDeviceMethod.isDirectoryEntry() && entryDeviceMethod.getName().startsWith(OLE_DIR_DEVICE_METHOD)) {
							DirectoryEntry deviceMethodDirectory = (DirectoryEntry)entryDeviceMethod;
							Iterator<Entry> deviceMethodEntries = deviceMethodDirectory.getEntries();
							//
							while(deviceMethodEntries.hasNext()) {
								/*
								 * Period
								 */
								Entry entryPeriod = deviceMethodEntries.next();
								//
								if(entryPeriod.isDirectoryEntry() && entryPeriod.getName().startsWith(OLE_DIR_PERIOD)) {
									DirectoryEntry periodDirectory = (DirectoryEntry)entryPeriod;
									Iterator<Entry> periodEntries = periodDirectory.getEntries();
									//
									while(periodEntries.hasNext()) {
										/*
										 * Experiment
										 */
										Entry entryExperiment = periodEntries.next();
										//
										if(entryExperiment.isDirectoryEntry() && entryExperiment.getName().startsWith(OLE_DIR_EXPERIMENT)) {
											DirectoryEntry experimentDirectory = (DirectoryEntry)entryExperiment;
											/*
											 * MassRangeEx
											 */
											try {
												// The cast requires MassRangeEx to be a directory;
												// if it is missing or is not a directory, the
												// exception is caught below.
												DirectoryEntry massRangeExDirectory = (DirectoryEntry)experimentDirectory.getEntry(OLE_DIR_MASS_RANGE_EX);
												List<IIonTransition> ionTransitions = parseTransitions(massRangeExDirectory);
												//
												if(ionTransitions != null) {
													// A null list, returned when any transition has a Q1
													// or Q3 mass of 1 or less, leaves this experiment
													// out. When several experiments of one method parse,
													// each put replaces the previous list, so the last
													// one iterated remains.
													methods.put(methodName, ionTransitions);
												}
											} catch(Exception e) {
												// A failure here, such as a MassRangeEx stream that
												// ends early, is only logged; the walk goes on with
												// the next entries.
												logger.warn(e);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		/*
		 * SampleSubtree
		 */
		entry = root.getEntry(OLE_DIR_SAMPLE_SUBTREE);
		//
		List<IChromatogramMSD> chromatograms = new ArrayList<IChromatogramMSD>();
		//
		if(entry instanceof DirectoryEntry) {
			/*
			 * SampleTable
			 */
			DirectoryEntry directory = (DirectoryEntry)entry;
			// Unlike the experiment walk, a missing or non-document SampleTable is not caught and
			// ends the whole read with an exception.
			DocumentEntry documentSampleTable = (DocumentEntry)directory.getEntry(OLE_FILE_SAMPLE_TABLE);
			DocumentInputStream documentInputStream = new DocumentInputStream(documentSampleTable);
			// DocumentInputStream reads little-endian values; after the 42 header bytes, the next
			// short is the sample count.
			documentInputStream.skip(42); // skip header
			/*
			 * Samples
			 */
			int numberOfSamples = documentInputStream.readShort();
			//
			for(int i = 0; i < numberOfSamples; i++) {
				// Each sample record is consumed field by field, 30 bytes in all
				// (4+2+2+4+4+2+4+4+4). The size value is not used to skip, so the layout must
				// match for later records to line up.
				documentInputStream.readInt(); // size
				int sampleNumber = documentInputStream.readShort();
				int sampleType = documentInputStream.readShort();
				documentInputStream.readInt(); // id
				documentInputStream.readInt(); // id
				documentInputStream.readShort(); // skip
				documentInputStream.readInt(); // run date in milliseconds
				documentInputStream.readInt(); // run time
				int methodNumber = documentInputStream.readInt();
				/*
				 * Sample X
				 */
				String sampleName = OLE_DIR_SAMPLE + sampleNumber;
				// E.g. sample number 3 with method number 1 reads Sample3 using the transitions
				// stored under Method1.
				String methodName = OLE_DIR_METHOD + methodNumber;
				List<IIonTransition> extractedTransitions = methods.get(methodName);
				/*
				 * Don't extract a chromatogram, if the method information can't be extracted.
				 */
				if(sampleType == 12 && extractedTransitions != null) {
					// A qualifying sample's directory must exist, otherwise getEntry throws and
					// the read stops.
					DirectoryEntry sampleDirectory = (DirectoryEntry)directory.getEntry(sampleName);
					IChromatogramMSD chromatogram = extractChromatogram(file, sampleDirectory, extractedTransitions, overview);
					chromatograms.add(chromatogram);
				}
			}
			documentInputStream.close();
		}
		/*
		 * Clean up
		 */
		fis.close();
		/*
		 * Return the chromatogram.
		 */
		int size = chromatograms.size();
		//
		if(size > 0) {
			// The first qualifying sample in SampleTable order becomes the returned chromatogram,
			// and each later one is attached to it.
			IChromatogramMSD masterChromatogram = chromatograms.get(0);
			for(int i = 1; i < size; i++) {
				IChromatogramMSD referencedChromatogram = chromatograms.get(i);
				masterChromatogram.addReferencedChromatogram(referencedChromatogram);
			}
			return masterChromatogram;
		} else {
			return null;
		}
	}

	/**
	 * Reads consecutive transition records after a 40-byte prefix. Each record is 134 bytes plus
	 * its name length: five 4-byte values, a 2-byte length and the name bytes, then 112 bytes read
	 * only to advance. E.g. a 10-character name gives a 144-byte record. Returns null as soon as a
	 * record has a Q1 or Q3 mass of 1 or less; read errors go to the caller.
	 */
	private List<IIonTransition> parseTransitions(DirectoryEntry massRangeExDirectory) throws IOException {

		List<IIonTransition> ionTransitions = new ArrayList<IIonTransition>();
		DocumentEntry documentMassRangeEx = (DocumentEntry)massRangeExDirectory.getEntry(OLE_FILE_MASS_RANGE_EX);
		DocumentInputStream documentInputStream = new DocumentInputStream(documentMassRangeEx);
		documentInputStream.skip(40); // skip unknown bytes
		/*
		 * Ion Transitions
		 */
		while(documentInputStream.available() > 136) {
			// Reading continues while more than 136 bytes remain. Each value is read as an int
			// whose bits are reinterpreted as a float; width and dwell values are dropped.
			double q1Ion = Float.intBitsToFloat(documentInputStream.readInt()); // Q1 (mass)
			Float.intBitsToFloat(documentInputStream.readInt()); // Q1 (width)
			double q3Ion = Float.intBitsToFloat(documentInputStream.readInt()); // Q3 (mass)
			Float.intBitsToFloat(documentInputStream.readInt()); // Q3 (width)
			Float.intBitsToFloat(documentInputStream.readInt()); // dwell time
			String compoundName = readString(documentInputStream);
			//
			if(q1Ion <= 1 || q3Ion <= 1) {
				// One such transition discards all transitions already parsed for this experiment.
				return null;
			}
			/*
			 * Skip uninteresting bytes
			 */
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readInt();
			documentInputStream.readInt();
			documentInputStream.readInt();
			documentInputStream.readShort(); // unknown
			/*
			 * Skip uninteresting bytes
			 */
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readInt();
			documentInputStream.readInt();
			documentInputStream.readInt();
			documentInputStream.readShort(); // unknown
			/*
			 * Skip uninteresting bytes
			 */
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readInt();
			documentInputStream.readInt();
			documentInputStream.readInt();
			documentInputStream.readShort(); // unknown
			/*
			 * Skip uninteresting bytes
			 */
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			// Collision Energy Settings
			Float.intBitsToFloat(documentInputStream.readInt()); // EI
			Float.intBitsToFloat(documentInputStream.readInt()); // Q2
			documentInputStream.readInt(); // setting
			/*
			 * Skip uninteresting bytes
			 */
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			Float.intBitsToFloat(documentInputStream.readInt());
			Float.intBitsToFloat(documentInputStream.readInt());
			documentInputStream.readInt();
			/*
			 * Skip uninteresting bytes
			 */
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			documentInputStream.readShort(); // unknown
			Float.intBitsToFloat(documentInputStream.readInt());
			Float.intBitsToFloat(documentInputStream.readInt());
			documentInputStream.readInt();
			//
			double collisionEnergy = 20;
			double q1Resolution = 1.0d;
			double q3Resolution = 1.0d;
			int transitionGroup = 0;
			// Apart from the two masses and the compound name, every transition gets a fixed
			// collision energy of 20, resolutions of 1.0 and group 0, whatever the stream held.
			ionTransitions.add(new IonTransition(q1Ion, q3Ion, collisionEnergy, q1Resolution, q3Resolution, transitionGroup, compoundName));
		}
		//
		documentInputStream.close();
		//
		return ionTransitions;
	}

	/**
	 * Reads the Idx and scan streams in step: each index record gives one scan's retention time,
	 * and the scan stream gives one float per transition for that scan. The first exception from
	 * either stream is taken as end of data, so the scan being built at that moment is not added.
	 */
	private IChromatogramMSD extractChromatogram(File file, DirectoryEntry directoryEntry, List<IIonTransition> extractedTransitions, boolean overview) throws IOException {

		IVendorChromatogram chromatogram = new VendorChromatogram();
		IIonTransitionSettings ionTransitionSettings = chromatogram.getIonTransitionSettings();
		//
		DocumentEntry documentIndex = (DocumentEntry)directoryEntry.getEntry(OLE_FILE_MSD_IDX);
		DocumentInputStream documentInputStreamIndex = new DocumentInputStream(documentIndex);
		documentInputStreamIndex.skip(32); // skip header
		//
		DocumentInputStream documentInputStreamScan = null;
		try {
			DocumentEntry documentScan = (DocumentEntry)directoryEntry.getEntry(OLE_FILE_MSD_SCAN);
			documentInputStreamScan = new DocumentInputStream(documentScan);
			documentInputStreamScan.skip(32); // skip header
		} catch(FileNotFoundException e) {
			/*
			 * Fall back to DDERealTimeData if the Scan file is missing.
			 */
			DocumentEntry documentScan = (DocumentEntry)directoryEntry.getEntry(OLE_DDE_REAL_TIME_DATA);
			// If DDERealTimeData is missing as well, getEntry throws and the exception leaves this
			// method.
			documentInputStreamScan = new DocumentInputStream(documentScan);
			documentInputStreamScan.skip(32); // skip header
		}
		//
		boolean read = true;
		/*
		 * Index file and Scan file.
		 */
		while(read) {
			//
			try {
				/*
				 * Index file
				 */
				documentInputStreamIndex.skip(8); // skip previous index
				//
				int retentionTime = (int)Double.longBitsToDouble(documentInputStreamIndex.readLong());
				//
				documentInputStreamIndex.skip(38); // skip number of points and other props
				/*
				 * Scan file
				 */
				IVendorScan massSpectrum = new VendorScan();
				// Each index record is 54 bytes: 8 skipped, an 8-byte double that the int cast
				// truncates toward zero (e.g. 1234.9 becomes 1234), then 38 skipped.
				massSpectrum.setRetentionTime(retentionTime);
				//
				if(overview) {
					/*
					 * Overview
					 */
					float abundance = 0;
					//
					for(int i = 0; i < extractedTransitions.size(); i++) {
						// All values of the scan are summed, e.g. 0.4, 0.3 and 0.2 give 0.9, which
						// is not above 1, so that scan is added with no ion.
						abundance += Float.intBitsToFloat(documentInputStreamScan.readInt());
					}
					//
					if(abundance > 1) {
						/*
						 * Add only abundance > 1
						 */
						try {
							IVendorIon ion = new VendorIon(0.0d, abundance);
							massSpectrum.addIon(ion);
						} catch(Exception e) {
							logger.warn(e);
						}
					}
				} else {
					/*
					 * Real chromatogram
					 */
					for(IIonTransition extractedTransition : extractedTransitions) {
						//
						String compoundName = extractedTransition.getCompoundName();
						// Values are read in the order of the transition list, so that order must
						// match the order of the values in the scan stream.
						double q1Ion = extractedTransition.getQ1Ion();
						double q3Ion = extractedTransition.getQ3Ion();
						double collisionEnergy = extractedTransition.getCollisionEnergy();
						double q1Resolution = extractedTransition.getQ1Resolution();
						double q3Resolution = extractedTransition.getQ3Resolution();
						int transitionGroup = extractedTransition.getTransitionGroup();
						//
						IIonTransition ionTransition = ionTransitionSettings.getIonTransition(compoundName, q1Ion, q1Ion, q3Ion, q3Ion, collisionEnergy, q1Resolution, q3Resolution, transitionGroup);
						/*
						 * Add the peak
						 */
						float abundance = Float.intBitsToFloat(documentInputStreamScan.readInt());
						//
						if(abundance > Float.MIN_VALUE) {
							/*
							 * Add only abundance > 0
							 */
							try {
								// Float.MIN_VALUE is the smallest positive float, so zero and
								// negative values are skipped while their 4 bytes are still
								// consumed, which keeps later values aligned. Each kept ion sits
								// at the Q3 mass of the transition taken from the chromatogram's
								// own settings.
								IVendorIon ion = new VendorIon(ionTransition.getQ3Ion(), abundance, ionTransition);
								massSpectrum.addIon(ion);
							} catch(Exception e) {
								logger.warn(e);
							}
						}
					}
				}
				/*
				 * Add the mass spectrum.
				 */
				chromatogram.addScan(massSpectrum);
			} catch(Exception e) {
				/*
				 * Must be EOF
				 */
				read = false;
			}
		}
		/*
		 * Clean up
		 */
		documentInputStreamIndex.close();
		documentInputStreamScan.close();
		/*
		 * Additional information.
		 */
		chromatogram.setFile(file);
		// E.g. a stop time of 60000 over 600 scans gives an interval of 100. A start time of 500
		// then gives a delay of 400, and a negative delay is clamped to 0. A sample without scans
		// keeps an interval and a delay of 0.
		if(chromatogram.getNumberOfScans() > 0) {
			// The guard keeps the division by the scan count from running with zero scans.
			calculateIntervalAndDelay(chromatogram);
		}
		//
		return chromatogram;
	}

	/**
	 * The interval is the stop time divided by the scan count using integer division, so a stop of
	 * 1000 over 3 scans gives 333. The delay is the start time minus one interval.
	 */
	private void calculateIntervalAndDelay(IVendorChromatogram chromatogram) {

		int startRetentionTime = 0;
		int endRetentionTime = 0;
		//
		startRetentionTime = chromatogram.getStartRetentionTime();
		endRetentionTime = chromatogram.getStopRetentionTime();
		/*
		 * The scan interval.
		 */
		int scanInterval = endRetentionTime / chromatogram.getNumberOfScans();
		int scanDelay = startRetentionTime - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		//
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	/**
	 * Reads a 2-byte length, then that many single bytes. Every byte is consumed, but only
	 * positive values are appended as characters, so zero bytes and bytes of 128 or more (negative
	 * as Java bytes) are left out. E.g. length 4 with bytes A, 0, B, 0 gives AB; a negative length
	 * reads no bytes.
	 */
	public String readString(DocumentInputStream documentInputStream) {

		int readBytes = documentInputStream.readShort();
		StringBuilder builder = new StringBuilder();
		/*
		 * Skip zero and negative bytes.
		 */
		for(int i = 1; i <= readBytes; i++) {
			int value = documentInputStream.readByte();
			//
			if(value > 0) {
				builder.append((char)value);
			}
		}
		//
		return builder.toString();
	}
}
