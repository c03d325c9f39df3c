package net.sytanix.msd.converter.supplier.chromtech.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sytanix.msd.converter.supplier.chromtech.io.methods.MethodSupport;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.TransitionData;
import net.sytanix.msd.converter.supplier.chromtech.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.chromtech.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.chromtech.io.support.IScanDescriptor;
import net.sytanix.msd.converter.supplier.chromtech.io.support.IScanDescriptors;
import net.sytanix.msd.converter.supplier.chromtech.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.chromtech.io.support.IScanlet;
import net.sytanix.msd.converter.supplier.chromtech.io.support.ImportSupport;
import net.sytanix.msd.converter.supplier.chromtech.io.support.ScanDescriptor;
import net.sytanix.msd.converter.supplier.chromtech.io.support.ScanDescriptors;
import net.sytanix.msd.converter.supplier.chromtech.io.support.ScanMarker;
import net.sytanix.msd.converter.supplier.chromtech.io.support.Scanlet;
import net.sytanix.msd.converter.supplier.chromtech.model.IVendorScan;
import net.sytanix.msd.converter.supplier.chromtech.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.chromtech.model.VendorIon;
import net.sytanix.msd.converter.supplier.chromtech.model.VendorScan;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.core.IMethod;
import org.eclipse.chemclipse.model.core.IScan;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionGroup;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.chemclipse.msd.model.exceptions.IonTransitionIsNullException;
import org.eclipse.chemclipse.support.text.ValueFormat;
import org.eclipse.core.runtime.IProgressMonitor;

public class ChromatogramReader extends AbstractChromatogramMSDReader {

	private static Logger logger = Logger.getLogger(ChromatogramReader.class);
	// 1 second
	private static final int DELTA_RETENTION_TIME = 1000;
	private DecimalFormat decimalFormat = ValueFormat.getDecimalFormatEnglish();

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		/*
		 * Prepare the reading.
		 */
		IImportSupport importSupport = prepareReading(file, false);
		// Null means the identifier check failed; no method file is read in that case.
		if(importSupport == null) {
			return null;
		}
		/*
		 * Read the mass spectra.
		 */
		try {
			readScans(importSupport, monitor);
		} catch(AbundanceLimitExceededException e) {
			logger.warn(e);
			return null;
		} catch(IonLimitExceededException e) {
			logger.warn(e);
			return null;
		}
		return importSupport.getChromatogram();
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		/*
		 * Prepare the reading.
		 */
		IImportSupport importSupport = prepareReading(file, true);
		if(importSupport == null) {
			return null;
		}
		/*
		 * Read the overview.
		 */
		try {
			readOverview(importSupport, monitor);
		} catch(AbundanceLimitExceededException e) {
			logger.warn(e);
			return null;
		} catch(IonLimitExceededException e) {
			logger.warn(e);
			return null;
		}
		return importSupport.getChromatogram();
	}

	private IImportSupport prepareReading(File file, boolean overview) throws FileNotFoundException, IOException {

		ChromatogramArrayReader in = new ChromatogramArrayReader(file);
		if(!isValidFileFormat(in)) {
			return null;
		}
		VendorChromatogram chromatogram = new VendorChromatogram();
		String nameDatFile = file.getName();
		String nameCdiFile = "";
		// Only lowercase or uppercase extensions are mapped, e.g. run.dat to run.cdi. Any other
		// name leaves the method file name empty.
		if(nameDatFile.endsWith(".dat")) {
			nameCdiFile = nameDatFile.substring(0, nameDatFile.length() - 4) + ".cdi";
		} else if(nameDatFile.endsWith(".DAT")) {
			nameCdiFile = nameDatFile.substring(0, nameDatFile.length() - 4) + ".CDI";
		}
		File fileCdi = new File(file.getParentFile(), nameCdiFile);
		chromatogram.setConverterId("");
		IImportSupport importSupport = readHeader(in, chromatogram, fileCdi, overview);
		importSupport.setChromatogram(chromatogram);
		importSupport.setChromatogramArrayReader(in);
		chromatogram.setFile(file);
		chromatogram.setDate(importSupport.getDate());
		chromatogram.setMiscInfo(importSupport.getMiscInfo());
		return importSupport;
	}

	private boolean isValidFileFormat(ChromatogramArrayReader in) {

		long identifier = in.readIdentifier();
		// Rewinds after peeking at the identifier, so header parsing starts at byte 0.
		in.resetPosition();
		/*
		 * 0x07 00 00 00
		 */
		if(identifier == IImportSupport.VALID_FILE_FORMAT_CHECK) {
			return true;
		} else {
			return false;
		}
	}

	private IImportSupport readHeader(ChromatogramArrayReader in, VendorChromatogram chromatogram, File fileCdi, boolean overview) throws IOException {

		IImportSupport importSupport = new ImportSupport();
		/*
		 * Read method data.
		 */
		MethodSupport methodSupport = importSupport.getMethodSupport();
		methodSupport.parse(fileCdi, overview);
		// A NumberFormatException stops the remaining setters, but the values already set stay on
		// the method.
		try {
			IMethod method = chromatogram.getMethod();
			method.setInstrumentName(methodSupport.getSetting("/msAcqMethod.setInstrumentName"));
			method.setIonSource(methodSupport.getSetting("/msAcqMethod.setIonSource"));
			method.setStopMode(methodSupport.getSetting("/msAcqMethod.setStopMode"));
			// Method times are scaled by 60000 to milliseconds; e.g. 2.5 gives 150000.
			method.setStopTime((int)(Double.parseDouble(methodSupport.getSetting("/msAcqMethod.setStopTime")) * 60000.0d));
			method.setSolventDelay((int)(Double.parseDouble(methodSupport.getSetting("/msAcqMethod.setSolventDelay")) * 60000.0d));
			method.setCollisionGasOn(Boolean.parseBoolean(methodSupport.getSetting("/msAcqMethod.setCollisionGasOn")));
			method.setTimeFilterPeakWidth((int)(Double.parseDouble(methodSupport.getSetting("/msAcqMethod.SetTimeFilterPeakWidth")) * 60000.0d));
			method.setSourceHeater(Double.parseDouble(methodSupport.getSetting("/sourceParameter.SourceHeater.Temp")));
			method.setSamplingRate(Double.parseDouble(methodSupport.getSetting("/instrumentCurves.setSamplingRate")));
		} catch(NumberFormatException e) {
			// Don't set the data.
		}
		// The method file parse does not use this reader; the rewind puts the header read at byte
		// 0.
		in.resetPosition();
		/*
		 * No, yes, ... yes #File Header
		 */
		in.readVersion();
		int numberOfScanDescriptors = in.readNumberOfScanDescriptors();
		importSupport.setNumberOfScanDescriptors(numberOfScanDescriptors);
		// The stored count is one less than the number of markers. The last marker only bounds the
		// byte range of the scan before it, so size - 1 scans are read.
		int numberOfScans = in.readNumberOfScans() + 1;
		importSupport.setNumberOfScans(numberOfScans);
		/*
		 * #Add to Header
		 */
		in.skipBytes(24);
		in.readString(280);
		in.skipBytes(4);
		/*
		 * Read the name info
		 */
		StringBuilder builder = new StringBuilder();
		String operator = in.readString(41);
		builder.append(operator != null && !operator.equals("") ? operator : methodSupport.getSetting("/operator"));
		builder.append(" - ");
		String sampleInfo = in.readString(256);
		builder.append(sampleInfo != null && !sampleInfo.equals("") ? sampleInfo : methodSupport.getSetting("/miscinfo"));
		builder.append(" - ");
		String sampleId = in.readString(21);
		builder.append(sampleId != null && !sampleId.equals("") ? sampleId : methodSupport.getSetting("/dataname"));
		builder.append(" - ");
		String comment = in.readString(102);
		builder.append(comment);
		int ionizationMode = (int)in.read4BULongLE();
		builder.append(ionizationMode);
		in.skipBytes(12);
		importSupport.setMiscInfo(builder.toString());
		int day = in.read1BUShortLE();
		int month = in.read1BUShortLE();
		int year = in.read2BUIntegerLE();
		int hour = in.read1BUShortLE();
		in.skipBytes(3); // Always cero + 1 Byte???
		int minute = in.read1BUShortLE();
		in.skipBytes(3); // Always cero + 1 Byte???
		int second = in.read1BUShortLE();
		in.skipBytes(3); // Always cero + 1 Byte???
		/*
		 * Calendar starts between 0 and 11, so here a correction of the month
		 * value is necessary.
		 */
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day, hour, minute, second);
		importSupport.setDate(calendar.getTime());
		/*
		 * ???
		 */
		in.read4BULongLE();
		in.read4BULongLE(); // may be a file size information??? (in byte)
		// Resetting to 8780 below discards the position reached here, so the header and descriptor
		// offsets do not depend on each other.
		in.skipBytes(8000);
		/*
		 * Read scan descriptors
		 */
		IIonTransitionSettings ionTransitionSettings = chromatogram.getIonTransitionSettings();
		IScanDescriptors scanDescriptors = new ScanDescriptors();
		in.resetPosition();
		// The scan descriptor block starts at the fixed byte position 8780, whatever was read
		// before.
		in.skipBytes(IImportSupport.HEADER_LENGTH);
		for(int i = 0; i < numberOfScanDescriptors; i++) {
			/*
			 * The number of descriptors e.g. 38292
			 */
			IScanDescriptor scanDescriptor = new ScanDescriptor();
			scanDescriptors.add(scanDescriptor);
			/*
			 * #0 read number of used scanlet
			 */
			int numberOfUsedScanlets = (int)in.read4BULongLE();
			/*
			 * #1
			 */
			in.skipBytes(4); // ???
			/*
			 * #2
			 */
			/*
			 * Read scanlets
			 */
			for(int j = 1; j <= numberOfUsedScanlets; j++) {
				/*
				 * #3-##4 : Positive 0xaa 0xaa 0xaa 0xaa
				 */
				in.readPositiveIon();
				in.read4BULongLE(); // ???
				/*
				 * #5
				 */
				in.read4BULongLE(); // ???
				/*
				 * ##6 Negative 0xff 0xff 0xff 0xff
				 */
				in.skipBytes(4);
				/*
				 * #7-##8
				 */
				/*
				 * read the ion transition
				 */
				double q1FirstIon = AbstractIon.getIon(in.read8BUDoubleLE(), IImportSupport.FILTER_PRECISION);
				double q1LastIon = AbstractIon.getIon(in.read8BUDoubleLE(), IImportSupport.FILTER_PRECISION);
				double q3FirstIon = AbstractIon.getIon(in.read8BUDoubleLE(), IImportSupport.FILTER_PRECISION);
				double q3LastIon = AbstractIon.getIon(in.read8BUDoubleLE(), IImportSupport.FILTER_PRECISION);
				/*
				 * #13 #14 #15
				 */
				double collisionEnergy = in.read8BUDoubleLE(); // NVM??
				in.read8BUDoubleLE(); // ???
				in.read8BUDoubleLE(); // ???
				/*
				 * #16-17
				 */
				/*
				 * Resolution Q1/Q3
				 */
				double q1Resolution = AbstractIon.getIon(in.read8BUDoubleLE(), IImportSupport.RESOLUTION_PRECISION);
				double q3Resolution = AbstractIon.getIon(in.read8BUDoubleLE(), IImportSupport.RESOLUTION_PRECISION);
				/*
				 * Create the ion transition.
				 */
				IIonTransition ionTransition = ionTransitionSettings.getIonTransition(q1FirstIon, q1LastIon, q3FirstIon, q3LastIon, collisionEnergy, q1Resolution, q3Resolution, i);
				/*
				 * Add it to the scanlet.
				 */
				scanDescriptor.add(new Scanlet(ionTransition));
			}
			// Each descriptor reserves 500 scanlet slots of 88 bytes (4+4+4+4 header bytes, four
			// 8-byte ions, three 8-byte doubles, two 8-byte resolutions), so the unused slots must
			// be skipped to reach the descriptor tail.
			int skipScanlets = (IImportSupport.SCANLETS_TOTAL - numberOfUsedScanlets) * IImportSupport.SCANLET_LENGTH; // Details: 5423 or 0x152f
			in.skipBytes(skipScanlets);
			/*
			 * Details: 2000 or 0x7d0
			 */
			in.read4BULongLE(); // ???
			in.read8BUDoubleLE(); // ???
			in.read8BUDoubleLE(); // ???
			in.skipBytes(24);
			in.readString(260); // "MS_PRECURSORSCAN" ???
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // ???
			in.read8BUDoubleLE();// 2.0000000000000004
			in.read8BUDoubleLE(); // 3.0000000000000004
			in.read8BUDoubleLE(); // 0
			in.read4BULongLE(); // ???
			in.read4BULongLE(); // 0xA0 00 00 00 = ? some kind of settings?
			in.skipBytes(272);
		}
		importSupport.setScanDescriptors(scanDescriptors);
		/*
		 * Scan Markers
		 */
		in.resetPosition();
		in.skipBytes(IImportSupport.HEADER_LENGTH);
		/*
		 * Skip the descriptions.
		 */
		in.skipBytes(numberOfScanDescriptors * IImportSupport.SCAN_DESCRIPTOR_LENGTH);
		/*
		 * Detect the scan marker information.
		 */
		for(int scan = 1; scan <= numberOfScans; scan++) {
			/*
			 * 4 Byte: Retention Time
			 */
			int retentionTime = in.readRetentionTime();
			/*
			 * 4 Byte: Offset
			 */
			int offset = in.readScanOffset();
			/*
			 * 4 Byte: DN Scan Descriptor Number
			 */
			int scanDescriptorNumber = in.readDN();
			/*
			 * 4 Byte
			 */
			int type = in.readMassSpectrumType();
			/*
			 * Create a ScanMarker with the offset as file position marker.
			 */
			importSupport.addScanMarker(new ScanMarker(offset, retentionTime, scanDescriptorNumber, type));
		}
		/*
		 * Calculate the scan interval and scan delay.
		 */
		calculateIntervalAndDelay(importSupport, chromatogram);
		return importSupport;
	}

	private void calculateIntervalAndDelay(IImportSupport importSupport, VendorChromatogram chromatogram) {

		int startRetentionTime = 0;
		int endRetentionTime = 0;
		/*
		 * Calculate the scan interval and scan delay.
		 */
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int first = 0;
		// Needs at least two markers. Index size - 2 is the last scan that has data, because the
		// final marker only closes the range.
		int last = scanMarkers.size() - 2;
		IScanMarker scanMarker = scanMarkers.get(first);
		startRetentionTime = scanMarker.getRetentionTime();
		scanMarker = scanMarkers.get(last);
		endRetentionTime = scanMarker.getRetentionTime();
		/*
		 * It would be best to read the chromatogram data twice in order to get
		 * the scan interval value. However, for the method there is the solvent
		 * delay value, that can only be determined by the chromatogram x values.
		 * If the solvent delay does not match they will not be able to be
		 * compared anyways.
		 * 
		 * Therefore the endRetentionTime is just divided by the number of scans,
		 * as this should be the best way to get the scan interval value.
		 */
		int scanInterval = endRetentionTime / importSupport.getNumberOfScans();
		int scanDelay = startRetentionTime - scanInterval;
		scanDelay = (scanDelay < 0) ? 0 : scanDelay;
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	private void readOverview(IImportSupport importSupport, IProgressMonitor monitor) throws AbundanceLimitExceededException, IonLimitExceededException {

		int scanCounter = 1;
		// The summed abundances must be stored on the markers before the overview scans are built
		// from them.
		setScanAbundanceValues(importSupport);
		VendorChromatogram chromatogram = importSupport.getChromatogram();
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		for(int i = 0; i < scanMarkers.size() - 1; i++) {
			IScanMarker scanMarker = scanMarkers.get(i);
			monitor.subTask("Scan " + scanCounter++);
			/*
			 * Create a scan.
			 */
			VendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			/*
			 * Create the ion, and add it to the scan.
			 */
			VendorIon ion = new VendorIon(0.0d, true);
			ion.setAbundance(scanMarker.getAbundance());
			massSpectrum.addIon(ion, false);
			/*
			 * Add the scan to the chromatogram.
			 */
			chromatogram.addScan(massSpectrum);
		}
	}

	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) throws AbundanceLimitExceededException, IonLimitExceededException {

		VendorChromatogram chromatogram = importSupport.getChromatogram();
		IIonTransitionSettings ionTransitionSettings = chromatogram.getIonTransitionSettings();
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		IScanMarker scanMarkerActual;
		IScanMarker scanMarkerNext;
		int size = scanMarkers.size();
		/*
		 * The scan end bytes are not provided. Therefore it must be iterated
		 * through all the mass spectra.
		 */
		for(int i = 0; i < size - 1; i++) {
			/*
			 * Set the progress monitor information.
			 */
			int scan = i + 1;
			monitor.subTask("Scan " + scan);
			/*
			 * Get the offset information.
			 */
			scanMarkerActual = scanMarkers.get(i);
			scanMarkerNext = scanMarkers.get(scan);
			// Marker offsets are relative to the scan data offset, not to the file start.
			int offset = importSupport.getScanDataOffset() + scanMarkerActual.getOffset();
			int offsetNext = importSupport.getScanDataOffset() + scanMarkerNext.getOffset();
			/*
			 * Read the mass spectrum if necessary.
			 */
			if(offsetNext > offset) {
				readMassSpectrum(chromatogram, importSupport, scanMarkerActual, ionTransitionSettings, offset, offsetNext);
			}
		}
		/*
		 * Clean up the ion transition settings.
		 */
		monitor.subTask("Clean up transitions");
		// Transitions not referenced by any ion are removed from their groups, so the settings
		// only keep transitions that carry data.
		Set<IIonTransition> usedTransitions = new HashSet<IIonTransition>();
		for(IScan scan : chromatogram.getScans()) {
			if(scan instanceof IScanMSD) {
				IScanMSD scanMSD = (IScanMSD)scan;
				for(IIon ion : scanMSD.getIons()) {
					usedTransitions.add(ion.getIonTransition());
				}
			}
		}
		Set<IIonTransition> ionTransitionsToRemove = new HashSet<IIonTransition>(ionTransitionSettings.getIonTransitions());
		ionTransitionsToRemove.removeAll(usedTransitions);
		for(IIonTransition ionTransition : ionTransitionsToRemove) {
			IIonTransitionGroup ionTransitionGroup = ionTransitionSettings.get(ionTransition.getTransitionGroup());
			ionTransitionGroup.remove(ionTransition);
		}
	}

	private void readMassSpectrum(VendorChromatogram chromatogram, IImportSupport importSupport, //
			IScanMarker scanMarker, IIonTransitionSettings ionTransitionSettings, int offset, int offsetNext) {

		/*
		 * Create a scan.
		 */
		VendorScan massSpectrum = new VendorScan();
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrumType(scanMarker.getMassSpectrumType());
		IScanDescriptors scanDescriptors = importSupport.getScanDescriptors();
		IScanDescriptor scanDescriptor = scanDescriptors.getScanDescriptor(scanMarker.getScanDescriptorNumber());
		/*
		 * Skip to the scan start position.
		 */
		ChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		// Each scan is read by absolute offset, so scans can be read independently of the previous
		// position.
		in.resetPosition();
		in.skipBytes(offset);
		/*
		 * Read the scan data.
		 */
		IScanlet scanlet = scanDescriptor.getScanlet(0);
		IIonTransition ionTransition = scanlet.getIonTransition();
		// At least 8 bytes (flag plus abundance) must remain before the next scan's offset, or the
		// record belongs to the next scan.
		while(in.getPosition() <= (offsetNext - 8)) {
			/*
			 * Read and evaluate the flag.
			 */
			long flag = in.read4BULongLE();
			// Values above 0x800000 are scanlet switches, not ions; e.g. 8388611 selects scanlet
			// 3. Exactly 8388608 is still treated as an ion flag.
			if(flag > IImportSupport.SCANLET_MASK) { // 0x00 80 00 00 ???
				/*
				 * This flag indicates that a new ion transition shall be
				 * referenced. The new value is defined as follows: FLAG -
				 * 0x00 80 00 00
				 */
				int scanletNumber = (int)(flag - IImportSupport.SCANLET_MASK);
				scanlet = scanDescriptor.getScanlet(scanletNumber);
				ionTransition = scanlet.getIonTransition();
				/*
				 * Read the real flag, no matter if it needed to be corrected or
				 * not.
				 */
				flag = in.read4BULongLE();
			}
			/*
			 * Read and evaluate the ion and abundance.
			 */
			if(in.getPosition() <= (offsetNext - 4)) {
				readIon(in, flag, massSpectrum, ionTransitionSettings, ionTransition, importSupport.getMethodSupport());
			}
		}
		/*
		 * Add the mass spectrum to the chromatogram.
		 */
		massSpectrum.setMassSpectrometer((short)2); // QQQ = 2nd MS
		chromatogram.addScan(massSpectrum);
	}

	private void readIon(ChromatogramArrayReader in, long flag, IVendorScan massSpectrum, IIonTransitionSettings ionTransitionSettings, IIonTransition ionTransition, MethodSupport methodSupport) {

		/*
		 * Evaluate the ion.
		 */
		double ion = AbstractIon.getIon(flag / IImportSupport.ION_FACTOR, IImportSupport.ION_PRECISION); // Fix the 2/256 issue.
		/*
		 * Read the abundance value. It is possible, that 4 Byte have to be
		 * skipped.
		 */
		float abundance = in.readAbundance();
		/*
		 * Without an ion transition, nothing is added.
		 */
		if(ionTransition != null) {
			double deltaQ1 = ionTransition.getDeltaQ1Ion();
			double deltaQ3 = ionTransition.getDeltaQ3Ion();
			double startQ1 = ionTransition.getQ1StartIon();
			double stopQ1 = ionTransition.getQ1StopIon();
			double startQ3 = ionTransition.getQ3StartIon();
			double stopQ3 = ionTransition.getQ3StopIon();
			/*
			 * Set the ions for the transitions.
			 */
			if(deltaQ1 > 0) {
				/*
				 * Ion Scan
				 */
				if(deltaQ3 == 0) {
					if(startQ3 == 0 && stopQ3 == 0) {
						/*
						 * Normal Scan
						 */
						addIonToMassSpectrum(massSpectrum, ion, abundance, null);
					} else {
						/*
						 * Ion Scan
						 */
						addIonToMassSpectrum(massSpectrum, ion, abundance, null);
					}
				} else {
					/*
					 * MRM Scan
					 */
					addIonToMassSpectrum(massSpectrum, ion, abundance, null);
				}
			} else {
				/*
				 * Neutral loss, MRM or SIM if deltaQ3 is not zero
				 */
				if(startQ1 == 0 && stopQ1 == 0) {
					/*
					 * Normal Scan
					 */
					addIonToMassSpectrum(massSpectrum, ion, abundance, null);
				} else {
					/*
					 * Get the name for the ion if it is in a transition group.
					 */
					ionTransition = getNamedTransition(methodSupport, massSpectrum.getRetentionTime(), ionTransitionSettings, ionTransition);
					// With a named Q1 range and a Q3 width of at most 4, the mass is replaced by
					// the transition's Q3 ion.
					if(deltaQ3 <= 4) {
						/*
						 * SIM Scan
						 */
						ion = ionTransition.getQ3Ion(); // set the value from Q3Start
						addIonToMassSpectrum(massSpectrum, ion, abundance, ionTransition);
					} else {
						/*
						 * Neutral loss Scan´s
						 */
						addIonToMassSpectrum(massSpectrum, ion, abundance, ionTransition);
					}
				}
			}
		}
	}

	private IIonTransition getNamedTransition(MethodSupport methodSupport, int retentionTime, IIonTransitionSettings ionTransitionSettings, IIonTransition ionTransition) {

		IIonTransition namedIonTransition = ionTransition;
		TransitionMerger transitionMerger = methodSupport.getTransitionMerger();
		if(ionTransition != null) {
			if(transitionMerger.hasTransitionData()) {
				// Transitions match within +/- DELTA_RETENTION_TIME (1000 ms) of the scan's
				// retention time.
				TransitionData transitionData = transitionMerger.find(ionTransition, retentionTime, DELTA_RETENTION_TIME);
				if(transitionData == null) {
					/*
					 * Nothing found.
					 */
					String compoundName = "Unknown Compound RT " + decimalFormat.format(retentionTime / (60 * 1000.0d)) + " min";
					namedIonTransition = ionTransitionSettings.getIonTransition(ionTransition, compoundName);
					namedIonTransition.setDwell(200);
				} else {
					/*
					 * Get the ion transition from the transition data.
					 */
					namedIonTransition = ionTransitionSettings.getIonTransition(ionTransition, transitionData.getComponentName());
					namedIonTransition.setDwell(transitionData.getDwell());
				}
			}
		}
		return namedIonTransition;
	}

	private void addIonToMassSpectrum(IScanMSD massSpectrum, double ion, float abundance, IIonTransition ionTransition) {

		try {
			// Ions with a zero or negative mass or abundance are dropped silently.
			if(ion > 0 && abundance > 0) {
				if(ionTransition == null) {
					massSpectrum.addIon(true, new VendorIon(ion, abundance));
				} else {
					massSpectrum.addIon(true, new VendorIon(ion, abundance, ionTransition));
				}
			}
		} catch(AbundanceLimitExceededException e) {
			logger.warn(e);
		} catch(IonLimitExceededException e) {
			logger.warn(e);
		} catch(IonTransitionIsNullException e) {
			logger.warn(e);
		}
	}

	private void setScanAbundanceValues(IImportSupport importSupport) {

		IScanMarker scanMarkerActual;
		IScanMarker scanMarkerNext;
		int offset;
		int offsetNext;
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int size = scanMarkers.size();
		for(int i = 0; i < size - 1; i++) {
			scanMarkerActual = scanMarkers.get(i);
			scanMarkerNext = scanMarkers.get(i + 1);
			offset = importSupport.getScanDataOffset() + scanMarkerActual.getOffset();
			offsetNext = importSupport.getScanDataOffset() + scanMarkerNext.getOffset();
			setScanAbundance(importSupport.getChromatogramArrayReader(), scanMarkerActual, offset, offsetNext);
		}
	}

	private void setScanAbundance(ChromatogramArrayReader in, IScanMarker scanMarker, int offset, int offsetNext) {

		in.resetPosition();
		in.skipBytes(offset);
		/*
		 * Read the scan data.
		 */
		float abundance = 0;
		while(in.getPosition() <= (offsetNext - 8)) {
			/*
			 * Read and evaluate the flag.
			 */
			long flag = in.read4BULongLE();
			// Switch records add no abundance; here only their 4 flag bytes are consumed, and the
			// following flag is read in the next pass.
			if(flag <= IImportSupport.SCANLET_MASK) { // 0x00 80 00 00 ???
				abundance += in.readAbundance();
			}
		}
		scanMarker.setAbundance(abundance);
	}
}
