/*
 * Reads a directory of mass spectrometry acquisition files into an MSD chromatogram, either fully
 * or as a lighter overview. One IImportSupport instance carries all shared state: the base
 * directory, the parsed scan entries, the calibration table, the sample info and the chromatogram
 * being filled. The readers run in a fixed order to fill that state. Then the scans are built from
 * the profile container if MSProfile.bin exists, or else from the peak container. Each scan is
 * either loaded eagerly into a VendorScan or wrapped in a proxy that reads its ions from the
 * binary file on demand, using the calibration chosen for its entry.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLStreamException;

import net.sytanix.msd.converter.supplier.masshunter.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSD;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDCentroidProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDProfileProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDTandemProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ImportSupport;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ScanEntryMSDCentroidProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ScanEntryMSDProfileProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ScanEntryMSDTandemProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScanProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorScanCentroidProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorScanProfileProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorScanTandemProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibrations;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultMassCalibration;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Field;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.SampleInfo;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.StepType;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Value;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Values;
import net.sytanix.msd.converter.supplier.masshunter.preferences.PreferenceSupplier;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.converter.io.IChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Both public entry points share one private pipeline and differ only in the overview flag. Each
 * call builds its own IImportSupport, so no parse state is kept in the instance between reads.
 */
public class ChromatogramReader extends AbstractMassHunterReader implements IChromatogramMSDReader {

	private static final Logger logger = Logger.getLogger(ChromatogramReader.class);

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// Full read: loads the calibration table and then builds every scan with its ions or an
		// ion proxy.
		return readChromatogram(file, false, monitor);
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// Overview read: the calibration and full scan passes are skipped, and readOverviewScans
		// fills the chromatogram instead.
		return readChromatogram(file, true, monitor);
	}

	// ---------------------------------------------------private methods
	private IChromatogramMSD readChromatogram(File file, boolean overview, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// The support object is the only carrier of state between the readers called below, so
		// every helper must receive this same instance.
		IImportSupport importSupport = new ImportSupport();
		// Every sibling file below is resolved against this directory, so the files must sit next
		// to each other.
		importSupport.setBaseFileDirectory(getBaseFileDirectory(file));
		//
		File fileMsProfileBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSProfile.bin");
		//
		File fileMsScanXsd = new File(importSupport.getBaseFileDirectory() + File.separator + "MSScan.xsd");
		// Only MSScan.xsd is checked for existence up front; the other files are passed on to the
		// reader helpers as they are.
		File fileMsScanBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSScan.bin");
		File fileMstsXml = new File(importSupport.getBaseFileDirectory() + File.separator + "MSTS.xml");
		//
		File fileMsScanXSpecificXsd = new File(importSupport.getBaseFileDirectory() + File.separator + "MSScan_XSpecific.xsd");
		// The XSpecific files are used only to detect a record type that this reader rejects.
		File fileMsScanXSpecificBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSScan_XSpecific.bin");
		File fileMstsXSpecificXml = new File(importSupport.getBaseFileDirectory() + File.separator + "MSTS_XSpecific.xml");
		//
		File fileSampleInfoXml = new File(importSupport.getBaseFileDirectory() + File.separator + "sample_info.xml");
		//
		File fileDevices = new File(importSupport.getBaseFileDirectory() + File.separator + "Devices.xml");
		//
		if(fileMsScanXSpecificXsd.exists() //
				&& fileMsScanXSpecificBin.exists() //
				&& fileMstsXSpecificXml.exists() //
		) {
			// All three XSpecific files must exist to trigger this rejection; if only one or two
			// are present, the import goes on.
			throw new FileNotFoundException("This is a ICP-MS record.");
		}
		//
		if(!fileMsScanXsd.exists()) {
			// Without the scan schema no scan entries can be built, so the import stops here
			// before any file is parsed.
			throw new FileNotFoundException("MSScan.xsd doesn't exist.");
		}
		//
		try {
			/*
			 * The following order should be used.
			 */
			readDevices(fileDevices, importSupport);
			// The scan XSD read below follows the devices and MSTS reads, as the order comment
			// above requires.
			readMSTS(fileMstsXml, importSupport);
			// This populates the scan entries that both scan passes and getCalibrationEntry
			// iterate over.
			readMSScanXSD(fileMsScanXsd, importSupport, monitor);
			// The flag tells the binary scan reader whether a profile container is present, which
			// is the same test that readScans later uses to pick the profile or centroid path.
			readMSScanBIN(fileMsScanBin, importSupport, fileMsProfileBin.exists(), monitor); // MSPeak.bin or MSProfile.bin
			// sample_info.xml is optional; when it is absent, the name, comment, date and operator
			// stay at their defaults.
			if(fileSampleInfoXml.exists()) {
				readSampleInfo(fileSampleInfoXml, importSupport);
				// Extract the necessary data.
				extractSampleInfoData(importSupport);
			}
			/*
			 * Read the data scan wise.
			 */
			if(overview) {
				// In overview mode no calibration is loaded, so nothing on this path may depend on
				// getCalibrationEntry.
				readOverviewScans(importSupport);
			} else {
				// Calibration must be loaded before readScans, because every scan looks up its
				// calibration entry while it is being built.
				readCalibrationEntries(importSupport, monitor);
				// Both XML failure types are only logged, so a parse error can still return a
				// partly filled chromatogram rather than throwing.
				readScans(importSupport, monitor);
			}
		} catch(XMLStreamException e) {
			// Control falls through to setAdditionalInformation and the return even after this
			// warning.
			logger.warn(e);
		} catch(JAXBException e) {
			logger.warn(e);
		}
		//
		setAdditionalInformation(importSupport, fileMsScanXsd.getParentFile());
		//
		return importSupport.getChromatogram();
	}

	/**
	 * Copies the known sample info fields onto the chromatogram. Field names that match none of
	 * the four cases are ignored, and each value is trimmed before it is stored. A null SampleInfo
	 * leaves the chromatogram unchanged.
	 */
	private void extractSampleInfoData(IImportSupport importSupport) {

		SampleInfo sampleInfo = importSupport.getSampleInfo();
		//
		if(sampleInfo != null) {
			/*
			 * Store the available information here.
			 */
			IVendorChromatogram vendorChromatogram = importSupport.getChromatogram();
			//
			for(Field field : sampleInfo.getField()) {
				// Matching is exact and case sensitive, so a name such as "comment" would not
				// match "Comment".
				switch(field.getName()) {
					case "Comment":
						vendorChromatogram.setMiscInfo(field.getValue().trim());
						break;
					case "Sample Name":
						vendorChromatogram.setDataName(field.getValue().trim());
						break;
					case "AcqTime":
						try {
							// The value is parsed as an XML Schema date-time lexical form, then
							// converted to a java.util.Date via GregorianCalendar.
							XMLGregorianCalendar xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(field.getValue().trim());
							vendorChromatogram.setDate(xmlGregorianCalendar.toGregorianCalendar().getTime());
						} catch(DatatypeConfigurationException e) {
							// If no DatatypeFactory is available, the date simply stays unset and
							// the other fields are still applied.
							logger.warn(e);
						}
						break;
					case "OperatorName":
						vendorChromatogram.setOperator(field.getValue().trim());
						break;
				}
			}
		}
	}

	/**
	 * Picks the scan pass from the presence of MSProfile.bin alone. A data set with both
	 * containers therefore goes through the profile pass, which can still switch individual
	 * entries to MSPeak.bin.
	 */
	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, IOException, XMLStreamException {

		File fileMsProfileBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSProfile.bin");
		if(fileMsProfileBin.exists()) {
			/*
			 * Read profile data
			 */
			readScansProfile(importSupport, true, monitor);
		} else {
			/*
			 * Read centroid data
			 * e.g. MRM transition
			 */
			readScansCentroid(importSupport, monitor);
		}
	}

	/**
	 * Builds one scan per scan entry whose MS level is 1 to 3 and which has points or bytes. There
	 * are three outcomes: peak-container proxies for entries flagged to use peak data, eager
	 * nominal triple-quad scans when the preference is set, and profile or tandem proxies
	 * otherwise. The condensed flag is passed only to the profile proxy.
	 */
	private void readScansProfile(IImportSupport importSupport, boolean condensed, IProgressMonitor monitor) throws FileNotFoundException, IOException, XMLStreamException {

		/*
		 * For triple quads, we might import the real data.
		 */
		boolean importTripleQuadAsNominalData = PreferenceSupplier.isImportTripleQuadAsNominalData();
		// Entries are visited in list order, so scans are added in the same order as the scan
		// entries.
		List<IScanEntryMSD> scanEntriesMSD = importSupport.getScanEntriesMSD();
		IVendorChromatogram vendorChromatogram = importSupport.getChromatogram();
		//
		File fileMsProfileBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSProfile.bin");
		// Used only for entries flagged to read peak data, and only when this file exists;
		// otherwise those entries fall back to the profile branch.
		File fileMsPeakBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSPeak.bin");
		//
		boolean isTandemMS = importSupport.isTandemQuadrupoleSystem();
		// Stays null unless this is a tandem system and the nominal preference is on. That is
		// exactly the case where the eager branch below uses it, so it is never dereferenced while
		// null.
		IChromatogramArrayReader chromatogramArrayReader = null;
		/*
		 * Handling for SIM scans.
		 */
		if(!isTandemMS) {
			/*
			 * Check if AcqMethod is available for single quad data to get SIM masses later.
			 */
			File fileAcqMethod = new File(importSupport.getBaseFileDirectory() + File.separator + "acqmethod.xml");
			// Read only for non-tandem data, so the acquisition method is available later when SIM
			// masses are resolved.
			if(fileAcqMethod.exists()) {
				readAcqMethod(fileAcqMethod, importSupport);
			}
		} else {
			if(importTripleQuadAsNominalData) {
				/*
				 * The profile data is read directly.
				 */
				chromatogramArrayReader = new ChromatogramArrayReader(fileMsProfileBin);
			}
		}
		//
		int scan = 1;
		/*
		 * MSPeak or MSProfile
		 */
		for(IScanEntryMSD scanEntryMSD : scanEntriesMSD) {
			// The counter is only a progress label; here it starts at 1, while the centroid pass
			// starts at 0.
			monitor.subTask("Import Scan: " + (scan++));
			//
			if(scanEntryMSD.getMsLevel() > 0 && scanEntryMSD.getMsLevel() <= 3) {
				// This can be null when no calibration table was loaded or the table is empty; it
				// is handed to the proxies as it is.
				DefaultCalibration defaultCalibration = getCalibrationEntry(scanEntryMSD, importSupport);
				/*
				 * Get the real values from the peak container.
				 */
				if(scanEntryMSD.isReadPeakDataInsteadOfProfile() && fileMsPeakBin.exists()) {
					/*
					 * QTOF
					 */
					int numberOfIons = scanEntryMSD.getPointCountPeakDataInsteadOfProfile();
					// A scan is created if either the count or the byte size is non-zero, so an
					// entry with 0 points but some bytes still yields a proxy.
					int bytesToRead = scanEntryMSD.getByteCountPeakDataInsteadOfProfile();
					/*
					 * Only create a scan and add it to the model if it does contain ions.
					 * (scans with 0 ions may exist)
					 */
					if(numberOfIons != 0 || bytesToRead != 0) {
						// No ion data is read here; the proxy reads from MSPeak.bin later, and
						// only the retention time, TIC and ion count are set eagerly.
						IScanEntryMSDCentroidProxy scanEntryMSDProxy = new ScanEntryMSDCentroidProxy(fileMsPeakBin, scanEntryMSD, defaultCalibration);
						IVendorScanProxy massSpectrum = new VendorScanCentroidProxy(scanEntryMSDProxy);
						massSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
						massSpectrum.setTotalSignal(scanEntryMSD.getTic());
						massSpectrum.setNumberOfIons(numberOfIons);
						vendorChromatogram.addScan(massSpectrum);
					}
				} else {
					/*
					 * Single Quad / TripleQuad
					 */
					int numberOfIons = scanEntryMSD.getPointCount();
					int bytesToRead = scanEntryMSD.getByteCount();
					/*
					 * Only create a scan and add it to the model if it does contain ions.
					 * (scans with 0 ions may exist)
					 */
					if(numberOfIons != 0 || bytesToRead != 0) {
						if(isTandemMS) {
							if(importTripleQuadAsNominalData) {
								// Eager nominal path: all intensities are read now instead of
								// through a proxy.
								IVendorScan massSpectrum = new VendorScan();
								massSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
								massSpectrum.setPrecursorIon(scanEntryMSD.getMzOfInterest());
								massSpectrum.setMassSpectrometer((short)scanEntryMSD.getMsLevel());
								//
								int spectrumOffset = scanEntryMSD.getSpectrumOffset();
								//
								numberOfIons--;
								double startMZ = scanEntryMSD.getMinX();
								double stopMZ = scanEntryMSD.getMaxX();
								// The first stored float is compared against startMZ rather than
								// kept as an intensity, so the point count is reduced by one
								// first. Example: minX 100, maxX 110, pointCount 11 gives 10 ions
								// with an increment of 1.0 and masses 101 to 110.
								double mzIncrement = (stopMZ - startMZ) / numberOfIons;
								//
								boolean isDataAvailable = isWithinFile(fileMsProfileBin, spectrumOffset, numberOfIons + 1L, 4);
								if(isDataAvailable) {
									chromatogramArrayReader.seek(spectrumOffset);
								} else {
									logger.warn("The scan data exceeds the file: " + fileMsProfileBin.getName());
								}
								//
								if(isDataAvailable && chromatogramArrayReader.read4BUFloatLE() == startMZ) {
									double[] ions = new double[numberOfIons];
									float[] intensities = new float[numberOfIons];
									//
									double mz = startMZ;
									// mz is incremented before it is stored, so startMZ itself
									// never becomes an ion and the last ion lands on stopMZ.
									for(int counterProfile = 0; counterProfile < numberOfIons; counterProfile++) {
										mz += mzIncrement;
										ions[counterProfile] = mz;
										intensities[counterProfile] = chromatogramArrayReader.read4BUFloatLE();
									}
									/*
									 * Fill the current scan with ions.
									 */
									addIons(massSpectrum, scanEntryMSD, ions, intensities);
								}
								//
								if(massSpectrum.getNumberOfIons() > 0) {
									// Scans that end up with no ions, because the data lay outside
									// the file or the marker did not match, are not added.
									vendorChromatogram.addScan(massSpectrum);
								}
							} else {
								/*
								 * MS2 Data, SRM Mode
								 */
								IScanEntryMSDTandemProxy scanEntryMSDProxy = new ScanEntryMSDTandemProxy(fileMsProfileBin, scanEntryMSD, vendorChromatogram);
								// The proxy receives the chromatogram as well as the entry, which
								// the other proxies are not given.
								IVendorScanProxy massSpectrum = new VendorScanTandemProxy(scanEntryMSDProxy);
								massSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
								massSpectrum.setTotalSignal(scanEntryMSD.getTic());
								// This mirrors the eager path above, where the first stored value
								// is not counted as an ion.
								massSpectrum.setNumberOfIons(numberOfIons - 1); // Decrease by 1
								vendorChromatogram.addScan(massSpectrum);
							}
						} else {
							IScanEntryMSDProfileProxy scanEntryMSDProxy = new ScanEntryMSDProfileProxy(fileMsProfileBin, scanEntryMSD, defaultCalibration, condensed, importSupport.isQuadrupoleTimeOfFlightSystem());
							IVendorScanProxy massSpectrum = new VendorScanProfileProxy(scanEntryMSDProxy);
							massSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
							// The total signal is not taken from the entry for profile scans and
							// is set to -1 instead.
							massSpectrum.setTotalSignal(-1);
							massSpectrum.setNumberOfIons(numberOfIons);
							vendorChromatogram.addScan(massSpectrum);
						}
					}
				}
			}
			monitor.subTask("Calculate Intensity Values");
		}
	}

	/**
	 * Builds one scan per scan entry whose MS level is 1 to 3 from MSPeak.bin, using the bytes per
	 * ion derived from each entry's byte and point counts. QTOF entries with 16 bytes per ion
	 * become on-demand centroid proxies. All other entries are read eagerly, with a layout that
	 * depends on the byte width, and then added through addIons.
	 */
	private void readScansCentroid(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, IOException {

		List<IScanEntryMSD> scanEntriesMSD = importSupport.getScanEntriesMSD();
		IVendorChromatogram vendorChromatogram = importSupport.getChromatogram();
		/*
		 * Peak container.
		 */
		File fileMsPeakBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSPeak.bin");
		// This is the average bytes per ion over all MS1 to MS3 entries, and it decides only
		// whether an array reader is opened at all.
		int peakBytes = getScanEntryByteSize(scanEntriesMSD);
		IChromatogramArrayReader chromatogramArrayReader = null;
		//
		if(importSupport.isQuadrupoleTimeOfFlightSystem() && peakBytes == 16) {
			/*
			 * No reader needed!
			 * Will use ScanEntryMSDProxy instead.
			 */
		} else {
			// A single reader is shared by all scans; each eager scan seeks to its own offset
			// before reading.
			chromatogramArrayReader = new ChromatogramArrayReader(fileMsPeakBin);
		}
		//
		int scan = 0;
		//
		for(IScanEntryMSD scanEntryMSD : scanEntriesMSD) {
			monitor.subTask("Import Scan: " + (scan++));
			//
			DefaultCalibration defaultCalibration = getCalibrationEntry(scanEntryMSD, importSupport);
			int msLevel = scanEntryMSD.getMsLevel();
			if(msLevel > 0 && msLevel <= 3) {
				int numberOfBytes = scanEntryMSD.getByteCount();
				int numberOfIons = scanEntryMSD.getPointCount();
				/*
				 * MSD
				 */
				peakBytes = calculatePeakBytes(numberOfBytes, numberOfIons);
				int timeSegmentId = scanEntryMSD.getTimeSegmentId();
				int cycleNumber = scanEntryMSD.getCycleNumber();
				//
				if(importSupport.isQuadrupoleTimeOfFlightSystem() && peakBytes == 16) {
					/*
					 * Centroid values, read on demand by the proxy.
					 */
					IScanEntryMSDCentroidProxy scanEntryMSDProxy = new ScanEntryMSDCentroidProxy(fileMsPeakBin, scanEntryMSD, defaultCalibration);
					IVendorScanProxy vendorMassSpectrum = new VendorScanCentroidProxy(scanEntryMSDProxy);
					vendorMassSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
					vendorMassSpectrum.setTotalSignal(scanEntryMSD.getTic());
					// The proxy uses the raw point count, unlike the tandem profile proxy, which
					// subtracts one.
					vendorMassSpectrum.setNumberOfIons(scanEntryMSD.getPointCount());
					vendorMassSpectrum.setMassSpectrometer((short)msLevel);
					vendorMassSpectrum.setMassSpectrumType((short)0);
					vendorMassSpectrum.setTimeSegmentId(timeSegmentId);
					vendorMassSpectrum.setCycleNumber(cycleNumber);
					//
					vendorChromatogram.addScan(vendorMassSpectrum);
				} else {
					/*
					 * Vendor Scan
					 * We need to read everything for now in.
					 * The ion calculation will do it's job.
					 */
					IVendorScan vendorMassSpectrum = new VendorScan();
					vendorMassSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
					vendorMassSpectrum.setMassSpectrometer((short)msLevel);
					vendorMassSpectrum.setMassSpectrumType((short)0);
					vendorMassSpectrum.setTimeSegmentId(timeSegmentId);
					vendorMassSpectrum.setCycleNumber(cycleNumber);
					//
					/*
					 * Read the ions.
					 */
					int spectrumOffset = scanEntryMSD.getSpectrumOffset();
					// A scan whose data would run past the end of the file is skipped entirely and
					// is not added to the chromatogram.
					if(!isWithinFile(fileMsPeakBin, spectrumOffset, numberOfIons, peakBytes)) {
						logger.warn("The scan data exceeds the file: " + fileMsPeakBin.getName());
						continue;
					}
					// Reads start at the entry's absolute byte offset in MSPeak.bin.
					chromatogramArrayReader.seek(spectrumOffset);
					double[] ions;
					float[] intensities;
					/*
					 * Read the ions and intensities based on how many bytes per ion have to be retrieved.
					 */
					switch(peakBytes) {
						case 8:
							ions = readIons8(chromatogramArrayReader, numberOfIons);
							// For 8-byte entries, the format flag on the support object chooses
							// between float and integer intensities.
							if(importSupport.isIntensityStoredAsFloat()) {
								intensities = readIntensities8Float(chromatogramArrayReader, numberOfIons);
							} else {
								intensities = readIntensities8Long(chromatogramArrayReader, numberOfIons);
							}
							break;
						case 12:
							ions = readIons12(chromatogramArrayReader, numberOfIons);
							intensities = readIntensities12(chromatogramArrayReader, numberOfIons);
							break;
						case 16:
							ions = readIons16(chromatogramArrayReader, numberOfIons);
							intensities = readIntensities16(chromatogramArrayReader, numberOfIons);
							break;
						// A width of 0 adds the scan without any ions.
						case 0:
							vendorChromatogram.addScan(vendorMassSpectrum);
							continue;
						default:
							// Unknown widths skip the scan, so it is missing from the chromatogram
							// instead of being added empty.
							logger.warn("The number of bytes is not supported yet: " + peakBytes);
							continue;
					}
					/*
					 * Fill the current scan with ions.
					 */
					addIons(vendorChromatogram, vendorMassSpectrum, scanEntryMSD, ions, intensities);
				}
			}
		}
	}

	/**
	 * The arithmetic is done in long, so a large count times the width cannot wrap around.
	 * Example: offset 1000, count 10, width 8 needs a file length of at least 1080 bytes. Negative
	 * inputs are rejected outright.
	 */
	private boolean isWithinFile(File file, long offset, long count, int bytesPerEntry) {

		return offset >= 0 && count >= 0 && bytesPerEntry >= 0 && offset + count * bytesPerEntry <= file.length();
	}

	/**
	 * Averages the per-entry bytes per ion over MS levels 1 to 3, using integer division. Example:
	 * widths 16, 16 and 8 give 40 / 3 = 13. An empty or all-filtered list gives 0.
	 */
	private int getScanEntryByteSize(List<IScanEntryMSD> scanEntriesMSD) {

		//
		int sumPeakBytes = 0;
		int counter = 0;
		//
		for(IScanEntryMSD scanEntryMSD : scanEntriesMSD) {
			int msLevel = scanEntryMSD.getMsLevel();
			if(msLevel > 0 && msLevel <= 3) {
				int numberOfBytes = scanEntryMSD.getByteCount();
				int numberOfIons = scanEntryMSD.getPointCount();
				/*
				 * MSD
				 */
				int peakBytes = calculatePeakBytes(numberOfBytes, numberOfIons);
				sumPeakBytes += peakBytes;
				//
				counter++;
			}
		}
		//
		if(counter > 0) {
			return (sumPeakBytes / counter);
		} else {
			return 0;
		}
	}

	/**
	 * Rounds each mass with the centroid precision, adds it with its intensity to the scan, and
	 * then adds the scan to the chromatogram. An ion transition is attached only for MS level 2
	 * entries whose collision energy is not -1. The ions and intensities arrays must have at least
	 * the same length, since the loop is driven by ions.length.
	 */
	private void addIons(IChromatogramMSD chromatogram, IVendorScan vendorMassSpectrum, IScanEntryMSD scanEntryMSD, double[] ions, float[] intensities) {

		IIonTransitionSettings ionTransitionSettings = chromatogram.getIonTransitionSettings();
		//
		int numberOfIons = ions.length;
		int msLevel = scanEntryMSD.getMsLevel();
		for(int i = 0; i < numberOfIons; i++) {
			/*
			 * DefaultTransition
			 */
			IIonTransition ionTransition = null;
			double collisionEnergy = scanEntryMSD.getCollisionEnergy();
			if(collisionEnergy != -1) {
				if(msLevel == 2) {
					/*
					 * MS2
					 */
					double mzOfInterest = scanEntryMSD.getMzOfInterest();
					// The precursor mass forms a zero-width filter 1 window, and each product ion
					// forms a zero-width filter 3 window.
					double filter1FirstIon = mzOfInterest;
					double filter1LastIon = mzOfInterest;
					//
					double filter3FirstIon = ions[i];
					double filter3LastIon = ions[i];
					//
					double filter1Resolution = 1.0d;
					double filter3Resolution = 1.0d;
					//
					int transitionGroup = 0;
					//
					ionTransition = ionTransitionSettings.getIonTransition(filter1FirstIon, filter1LastIon, filter3FirstIon, filter3LastIon, collisionEnergy, filter1Resolution, filter3Resolution, transitionGroup);
				}
			}
			//
			addIon(AbstractIon.getIon(ions[i], ION_PRECISION_CENTROID), intensities[i], vendorMassSpectrum, ionTransition);
		}
		/*
		 * Finally add the mass spectrum.
		 */
		chromatogram.addScan(vendorMassSpectrum);
	}

	/**
	 * Calibration IDs are 1-based, so ID 3 selects list index 2. An out-of-range ID falls back to
	 * the first entry, and a missing or empty list gives null. A null DefaultMassCalibration on
	 * the support object would throw here.
	 */
	private DefaultCalibration getCalibrationEntry(IScanEntryMSD scanEntryMSD, IImportSupport importSupport) {

		DefaultCalibration defaultCalibration = null;
		DefaultMassCalibration defaultMassCalibration = importSupport.getDefaultMassCalibration();
		DefaultCalibrations defaultCalibrations = defaultMassCalibration.getDefaultCalibrations();
		if(defaultCalibrations != null) {
			int calibrationId = scanEntryMSD.getCalibrationId();
			int index = calibrationId - 1;
			if(index >= 0 && index < defaultCalibrations.getDefaultCalibration().size()) {
				defaultCalibration = defaultCalibrations.getDefaultCalibration().get(index);
			} else {
				if(defaultCalibrations.getDefaultCalibration().size() > 0) {
					defaultCalibration = defaultCalibrations.getDefaultCalibration().get(0);
				}
			}
		}
		//
		return defaultCalibration;
	}

	/**
	 * The binary calibration file takes precedence; the XML file is read only when MSMassCal.bin
	 * is absent. If neither exists, the calibration already on the support object is left in
	 * place.
	 */
	private void readCalibrationEntries(IImportSupport importSupport, IProgressMonitor monitor) throws JAXBException, IOException {

		File fileMsMassCalBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSMassCal.bin");
		if(fileMsMassCalBin.exists()) {
			extractCalibrationEntriesBin(fileMsMassCalBin, importSupport);
		} else {
			File fileDefaultMassCalXml = new File(importSupport.getBaseFileDirectory() + File.separator + "DefaultMassCal.xml");
			if(fileDefaultMassCalXml.exists()) {
				extractCalibrationEntriesDefault(fileDefaultMassCalXml, importSupport, monitor);
			}
		}
	}

	/**
	 * Rebuilds the calibration table from the binary file, replacing any existing
	 * DefaultCalibrations. Each record is read in sequence as 2 plus 19 little-endian doubles,
	 * which is 168 bytes. Example: start 1 and stop 3 gives three entries with IDs 1 to 3 from 504
	 * bytes after the 76-byte header.
	 */
	private void extractCalibrationEntriesBin(File file, IImportSupport importSupport) throws FileNotFoundException, IOException {

		DefaultMassCalibration defaultMassCalibration = importSupport.getDefaultMassCalibration();
		defaultMassCalibration.setVersion(1);
		//
		DefaultCalibrations defaultCalibrations = new DefaultCalibrations();
		defaultMassCalibration.setDefaultCalibrations(defaultCalibrations);
		//
		IChromatogramArrayReader chromatogramArrayReader = new ChromatogramArrayReader(file);
		chromatogramArrayReader.skipBytes(68);// Ignore the first 68 bytes
		// The start and stop IDs are read as unsigned 4-byte values and cast to int. If stop is
		// below start, no entries are created.
		int start = (int)chromatogramArrayReader.read4BULongLE();
		int stop = (int)chromatogramArrayReader.read4BULongLE();
		//
		for(int defaultCalibrationID = start; defaultCalibrationID <= stop; defaultCalibrationID++) {
			//
			DefaultCalibration defaultCalibration = new DefaultCalibration();
			// The IDs are taken from the file, but getCalibrationEntry looks entries up by list
			// position, so the two only match when start is 1.
			defaultCalibration.setDefaultCalibrationID(defaultCalibrationID);
			//
			StepType stepType;
			Values values;
			Value value;
			//
			stepType = new StepType();
			stepType.setNumber(1);
			stepType.setCalibrationTechnique("ExternalReference");
			stepType.setCalibrationFormula("Traditional");
			stepType.setNumberOfCoefficients(2);
			defaultCalibration.getStep().add(stepType);
			//
			values = new Values();
			value = new Value();
			value.setNumber(1);
			// The two Traditional coefficients are read first; the read order has to follow the
			// record layout because the reader only moves forward.
			value.setValue(chromatogramArrayReader.read8BDoubleLE());
			values.getValues().add(value);
			value = new Value();
			value.setNumber(2);
			value.setValue(chromatogramArrayReader.read8BDoubleLE());
			values.getValues().add(value);
			stepType.setValues(values);
			//
			stepType = new StepType();
			stepType.setNumber(1);
			stepType.setCalibrationTechnique("ExternalReference");
			stepType.setCalibrationFormula("Polynomial");
			stepType.setNumberOfCoefficients(2);
			defaultCalibration.getStep().add(stepType);
			//
			values = new Values();
			// The index runs from 1 to 19, so 19 doubles are read per record even though the
			// coefficient count is set to 2.
			for(int index = 1; index < 20; index++) {
				value = new Value();
				value.setNumber(index);
				value.setValue(chromatogramArrayReader.read8BDoubleLE());
				values.getValues().add(value);
			}
			stepType.setValues(values);
			//
			defaultCalibrations.getDefaultCalibration().add(defaultCalibration);
		}
	}

	/**
	 * Replaces the calibration object on the support object with the one unmarshalled from the XML
	 * file, using a context built from the listed xsd classes.
	 */
	private void extractCalibrationEntriesDefault(File file, IImportSupport importSupport, IProgressMonitor monitor) throws JAXBException {

		/*
		 * Load a list of calibration entries.
		 */
		JAXBContext jaxbContext = JAXBContext.newInstance(DefaultMassCalibration.class, DefaultCalibrations.class, DefaultCalibration.class, StepType.class, Values.class, Value.class);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		importSupport.setDefaultMassCalibration((DefaultMassCalibration)unmarshaller.unmarshal(file));
	}
}
