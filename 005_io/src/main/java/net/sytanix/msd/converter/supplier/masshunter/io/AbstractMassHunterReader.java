/*
 * Reads an acquisition directory into a chromatogram through a shared IImportSupport object: each
 * step fills it and later steps read from it. The XML files for devices, time segments and sample
 * info are bound with JAXB. The reference-mass file and an XSD are scanned with StAX, and the
 * XSD's element and complexType declarations become a map from names to field lists. readMSScanBIN
 * walks that map to decode each binary scan record into a scan entry, so readMSTS and
 * readMSScanXSD must run before it. The remaining helpers turn entries into scans, decode ion and
 * intensity arrays, and convert time of flight to m/z.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import net.sytanix.msd.converter.supplier.masshunter.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.Element;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IElement;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntry;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSD;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ScanEntryMSD;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorIon;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DeviceType;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Devices;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Field;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.SampleInfo;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.StepType;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.TimeSegment;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.TimeSegments;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Units;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Value;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDReader;
import org.eclipse.chemclipse.msd.converter.io.IChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.chemclipse.msd.model.exceptions.IonTransitionIsNullException;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractMassHunterReader extends AbstractChromatogramMSDReader implements IChromatogramMSDReader {

	private static final Logger logger = Logger.getLogger(AbstractMassHunterReader.class);
	//
	protected static final int ION_PRECISION_CENTROID = 1;
	protected static final int ION_PRECISION_PROFILE = 3;
	protected static final int ION_PRECISION_CENTROID_QTOF = 3;
	//
	protected static final int LIMIT_NUMBER_IONS_FILTER = 5000;

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		return null;
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		return null;
	}

	/*
	 * Sets the converter id, the file and, for a single time segment, the scan interval and scan delay.
	 */
	protected void setAdditionalInformation(IImportSupport importSupport, File parentDirectory) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		chromatogram.setConverterId("");
		chromatogram.setFile(parentDirectory);
		//
		int scanDelay = chromatogram.getStartRetentionTime();
		int stopRTime = chromatogram.getStopRetentionTime();
		TimeSegments timeSegments = importSupport.getTimeSegments();
		// Interval and delay are only derived when there is exactly one time segment; with none or
		// several, the chromatogram keeps whatever values it already holds.
		if(timeSegments.getTimeSegment().size() == 1) {
			TimeSegment timeSegment = timeSegments.getTimeSegment().get(0);
			int numberOfScans = timeSegment.getNumOfScans();
			// Integer division of the stop time by the scan count, e.g. 600000 / 1200 gives 500; a
			// segment with zero scans throws ArithmeticException here.
			int scanInterval = stopRTime / numberOfScans;
			// The delay is the start time moved back by one interval and clamped at zero, e.g.
			// start 300 with interval 500 gives -200, which becomes 0.
			scanDelay = scanDelay - scanInterval;
			scanDelay = (scanDelay < 0) ? 0 : scanDelay;
			chromatogram.setScanInterval(scanInterval);
			chromatogram.setScanDelay(scanDelay);
		}
	}

	/**
	 * Builds one scan per scan entry with an MS level from 1 to 3, in entry order, so entries with
	 * other levels leave the chromatogram shorter than the entry list.
	 */
	protected void readOverviewScans(IImportSupport importSupport) {

		List<IScanEntryMSD> scanEntriesMSD = importSupport.getScanEntriesMSD();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		//
		for(IScanEntryMSD scanEntryMSD : scanEntriesMSD) {
			/*
			 * Only MS levels 1 to 3 are used.
			 */
			int msLevel = scanEntryMSD.getMsLevel();
			if(msLevel > 0 && msLevel <= 3) {
				IVendorScan massSpectrum = new VendorScan();
				massSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
				// The total ion current becomes a single ion at m/z 0; addIon drops a zero or
				// negative TIC, so such a scan is still added but holds no ion.
				addIon(0.0d, scanEntryMSD.getTic(), massSpectrum);
				chromatogram.addScan(massSpectrum);
			}
		}
	}

	/**
	 * Binds the file to Devices and stores the result in the import support; parse and I/O errors
	 * arrive as JAXBException from unmarshal.
	 */
	@SuppressWarnings("restriction")
	protected void readDevices(File file, IImportSupport importSupport) throws JAXBException {

		JAXBContext jaxbContext = JAXBContext.newInstance(Devices.class, DeviceType.class);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		//
		importSupport.setDevices((Devices)unmarshal(unmarshaller, file));
	}

	/*
	 * Determines the profile ranges, if available.
	 */
	@SuppressWarnings("unchecked")
	protected void readAcqMethod(File file, IImportSupport importSupport) throws XMLStreamException, IOException {

		// The event right after each RefMass start tag is taken as its text; coalescing in
		// getEventReader makes that a single event even when the text is split.
		XMLEventReader reader = getEventReader(file);
		/*
		 * Read the masses.
		 */
		Double mass1 = null;
		Double mass2 = null;
		//
		while(reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if(event.isStartElement()) {
				String identifier = event.asStartElement().getName().getLocalPart();
				if(identifier.equals("RefMass")) {
					event = reader.nextEvent();
					String data = event.asCharacters().getData();
					//
					try {
						double mass = Double.valueOf(data);
						// The first parsed value fills mass1 and every later one overwrites mass2,
						// so for 120, 922 and 1221 the range is 120 to 1221; text that is not a
						// number is skipped.
						if(mass1 == null) {
							mass1 = mass;
						} else {
							mass2 = mass;
						}
					} catch(NumberFormatException e) {
						// Do nothing.
					}
				}
			}
		}
		//
		if(mass1 != null && mass2 != null) {
			// The two masses are stored in ascending order; with fewer than two numeric RefMass
			// values the profile range is left unset.
			if(mass1 < mass2) {
				importSupport.setProfileStartMZ(mass1);
				importSupport.setProfileStopMZ(mass2);
			} else {
				importSupport.setProfileStartMZ(mass2);
				importSupport.setProfileStopMZ(mass1);
			}
		}
		//
		reader.close();
	}

	/*
	 * This will bind the xml schema definition to a java element tree.
	 */
	@SuppressWarnings("unchecked")
	protected void readMSScanXSD(File file, IImportSupport importSupport, IProgressMonitor monitor) throws XMLStreamException, IOException {

		monitor.subTask("Parse Index Definition");
		// Each declaration is keyed by its name attribute, so a later declaration with the same
		// name replaces the earlier list.
		XMLEventReader reader = getEventReader(file);
		//
		while(reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			/*
			 * Check the element types.
			 */
			if(event.isStartElement()) {
				/*
				 * The xsd is read and parsed element by element.
				 */
				StartElement startElement = event.asStartElement();
				String identifier = startElement.getName().getLocalPart();
				//
				if(identifier.equals("element")) {
					Attribute attributeName = startElement.getAttributeByName(new QName("name"));
					// extractHeader stops at the first element end tag, whichever element it
					// closes; for an element whose first nested element is self-closing, that is
					// the nested one's end, so only that child is kept and the later events go
					// back to this loop.
					importSupport.getElementTypeMap().put(attributeName.getValue(), extractHeader(reader));
				} else if(identifier.equals("complexType")) {
					Attribute attributeName = startElement.getAttributeByName(new QName("name"));
					// extractComplexType consumes events up to the first complexType end tag, so
					// the elements inside it are not also stored as top-level keys.
					importSupport.getElementTypeMap().put(attributeName.getValue(), extractComplexType(reader));
				}
			}
		}
		//
		reader.close();
	}

	protected List<IElement> extractHeader(XMLEventReader reader) throws XMLStreamException {

		List<IElement> headerType = new ArrayList<>();
		//
		while(reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			//
			if(event.isStartElement()) {
				StartElement startElement = event.asStartElement();
				String identifier = startElement.getName().getLocalPart();
				//
				if(identifier.equals("element")) {
					headerType.add(extractElement(startElement));
				}
			} else {
				//
				if(event.isEndElement()) {
					//
					EndElement endElement = event.asEndElement();
					String identifier = endElement.getName().getLocalPart();
					if(identifier.equals("element")) {
						break;
					}
				}
			}
		}
		//
		return headerType;
	}

	protected List<IElement> extractComplexType(XMLEventReader reader) throws XMLStreamException {

		List<IElement> complexType = new ArrayList<>();
		//
		while(reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			//
			if(event.isStartElement()) {
				StartElement startElement = event.asStartElement();
				String identifier = startElement.getName().getLocalPart();
				//
				if(identifier.equals("element")) {
					complexType.add(extractElement(startElement));
				}
			} else {
				//
				if(event.isEndElement()) {
					//
					EndElement endElement = event.asEndElement();
					String identifier = endElement.getName().getLocalPart();
					if(identifier.equals("complexType")) {
						break;
					}
				}
			}
		}
		//
		return complexType;
	}

	protected IElement extractElement(StartElement startElement) {

		Attribute attributeName = startElement.getAttributeByName(new QName("name"));
		Attribute attributeType = startElement.getAttributeByName(new QName("type"));
		// Both the name and the type attribute are required; a missing one makes getValue throw
		// NullPointerException.
		return new Element(attributeName.getValue(), attributeType.getValue());
	}

	/*
	 * This will parse the underlying binary file.
	 */
	protected void readMSScanBIN(File file, IImportSupport importSupport, boolean isProfileData, IProgressMonitor monitor) throws IOException {

		ChromatogramArrayReader in = new ChromatogramArrayReader(file);
		// The value read at position 88 is used as the start of the first scan record; the
		// narrowing cast keeps only the low 32 bits, so values of 2^31 or more turn negative.
		in.seek(88);
		int offset = (int)in.read4BULongLE(); // Offset
		in.seek(offset);
		/*
		 * The scans are read per time segment.
		 */
		List<IScanEntryMSD> scanEntriesMSD = importSupport.getScanEntriesMSD();
		Map<String, List<IElement>> elementTypeMap = importSupport.getElementTypeMap();
		TimeSegments timeSegments = importSupport.getTimeSegments();
		// Records are read back to back, NumOfScans per time segment in segment order, so the
		// total number of entries is the sum over all segments.
		for(TimeSegment timeSegment : timeSegments.getTimeSegment()) {
			int numberOfIndexEntries = timeSegment.getNumOfScans();
			for(int index = 0; index < numberOfIndexEntries; index++) {
				monitor.subTask("Read Index: " + index);
				IScanEntryMSD scanEntryMSD = new ScanEntryMSD();
				// The MSScanBin list comes from the XSD; each entry's type must be a key of the
				// map, and its fields are read in declaration order into the scan entry by name.
				List<IElement> elements = elementTypeMap.get("MSScanBin");
				for(IElement element : elements) {
					parseComplexType(in, elementTypeMap.get(element.getType()), elementTypeMap, scanEntryMSD);
				}
				/*
				 * Store the spectrum format ID in order to validate the profile data.
				 */
				int currentSpectrumFormatId = scanEntryMSD.getSpectrumFormatID();
				scanEntriesMSD.add(scanEntryMSD);
				/*
				 * Read the optional spectrum params of the profile data.
				 */
				if(isProfileData && !importSupport.isTandemQuadrupoleSystem()) {
					int actualPosition = in.getPosition();
					try {
						elements = elementTypeMap.get("SpectrumParamsType"); // Optional parameters
						for(IElement element : elements) {
							String type = element.getType();
							String name = element.getName();
							Number parameter = parseNumber(in, type);
							scanEntryMSD.putPeakAsProfile(name, parameter);
						}
						/*
						 * If the format id follows the current one, the peak data is read instead of the profile.
						 */
						int extraSpectrumFormatId = scanEntryMSD.getInteger("SpectrumFormatID", true);
						// When the id found among the optional parameters is exactly one higher,
						// e.g. 1 then 2, the reader stays after those parameters and the entry is
						// flagged to use peak data; any other id rewinds.
						if(currentSpectrumFormatId == extraSpectrumFormatId - 1) {
							scanEntryMSD.setReadPeakDataInsteadOfProfile(true);
						} else {
							/*
							 * Set the position back to the real beginning of the profile data.
							 */
							in.seek(actualPosition);
						}
					} catch(Exception e) {
						/*
						 * Some scans may not have set the optional parameters.
						 * Set the position back to the real beginning of the profile data.
						 */
						in.seek(actualPosition);
					}
				}
			}
		}
	}

	/*
	 * Values will be added to the scanEntry lookup map.
	 */
	protected void parseComplexType(ChromatogramArrayReader in, List<IElement> elements, Map<String, List<IElement>> elementTypeMap, IScanEntry scanEntry) {

		// Fields are read strictly in list order, since each read advances the shared reader;
		// every non-value type must be a key of elementTypeMap, otherwise the loop meets a null
		// list and throws NullPointerException.
		for(IElement element : elements) {
			boolean isValueType = element.isValueType();
			/*
			 * Value types are read directly, complex types recursively.
			 */
			if(isValueType) {
				parseValueType(in, element, scanEntry);
			} else {
				parseComplexType(in, elementTypeMap.get(element.getType()), elementTypeMap, scanEntry);
			}
		}
	}

	protected void parseValueType(ChromatogramArrayReader in, IElement element, IScanEntry scanEntry) {

		String name = element.getName();
		String type = element.getType();
		// An unknown type yields null without reading, so the next field is read from the same
		// position and this name is not stored.
		Number parameter = parseNumber(in, type);
		/*
		 * Unknown types are not stored.
		 */
		if(parameter != null) {
			scanEntry.put(name, parameter);
		}
	}

	/*
	 * Data is serialized little endian.
	 * Returns null for unknown types.
	 */
	protected Number parseNumber(ChromatogramArrayReader in, String type) {

		// Only these six type strings, with the xs: prefix and exact case, read from the stream;
		// any other type returns null and leaves the position unchanged.
		Number parameter = null;
		//
		if(type.equals("xs:byte")) {
			parameter = in.read1BUShortLE();
		} else if(type.equals("xs:short")) {
			parameter = in.read2BUIntegerLE();
		} else if(type.equals("xs:int")) {
			parameter = in.read4BULongLE();
		} else if(type.equals("xs:long")) {
			parameter = in.read8BULongLE();
		} else if(type.equals("xs:float")) {
			parameter = in.read4BUFloatLE();
		} else if(type.equals("xs:double")) {
			parameter = in.read8BUDoubleLE();
		}
		//
		return parameter;
	}

	@SuppressWarnings("restriction")
	protected void readMSTS(File file, IImportSupport importSupport) throws JAXBException {

		// Binds the time segment file; readMSScanBIN and setAdditionalInformation later read these
		// segments from the import support.
		JAXBContext jaxbContext = JAXBContext.newInstance(TimeSegments.class, TimeSegment.class);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		//
		importSupport.setTimeSegments((TimeSegments)unmarshal(unmarshaller, file));
	}

	@SuppressWarnings("restriction")
	protected void readSampleInfo(File file, IImportSupport importSupport) throws JAXBException {

		// Binds the sample info file together with its Field and Units types and stores the result
		// in the import support.
		JAXBContext jaxbContext = JAXBContext.newInstance(SampleInfo.class, Field.class, Units.class);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		//
		importSupport.setSampleInfo((SampleInfo)unmarshal(unmarshaller, file));
	}

	/*
	 * Unmarshals the file without resolving external entities.
	 */
	private Object unmarshal(Unmarshaller unmarshaller, File file) throws JAXBException {

		// External entities are turned off on the StAX factory before JAXB reads from it;
		// try-with-resources closes the stream also on failure, and I/O and stream errors are
		// rethrown wrapped in JAXBException, so callers handle a single exception type.
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
			return unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(inputStream));
		} catch(IOException | XMLStreamException e) {
			throw new JAXBException(e);
		}
	}

	protected XMLEventReader getEventReader(File file) throws XMLStreamException, IOException {

		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		// Coalescing merges adjacent text into one Characters event, which readAcqMethod depends
		// on. The caller has to close the returned reader. The file is read at once, so no file
		// handle stays open, also when the parse fails.
		xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		// The whole file is held in memory as bytes for the reader, so memory use grows with file
		// size.
		InputStream inputStream = new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
		return xmlInputFactory.createXMLEventReader(inputStream, "UTF-8");
	}

	/**
	 * Ions are only added for abundances from Float.MIN_VALUE, the smallest positive float, up to
	 * Float.MAX_VALUE, so zero, negative, infinite and NaN values are dropped without notice;
	 * limit and null-transition exceptions are logged, so one rejected ion does not stop a scan.
	 */
	protected void addIon(double mz, float abundance, IVendorScan massSpectrum, IIonTransition ionTransition) {

		try {
			// A non-null transition selects the VendorIon constructor that carries it.
			if(ionTransition != null) {
				try {
					if(abundance >= Float.MIN_VALUE && abundance <= Float.MAX_VALUE) {
						massSpectrum.addIon(new VendorIon(mz, abundance, ionTransition));
					}
				} catch(IonTransitionIsNullException e) {
					logger.warn(e);
				}
			} else {
				if(abundance >= Float.MIN_VALUE && abundance <= Float.MAX_VALUE) {
					massSpectrum.addIon(new VendorIon(mz, abundance));
				}
			}
		} catch(AbundanceLimitExceededException e) {
			logger.warn(e);
		} catch(IonLimitExceededException e) {
			logger.warn(e);
		}
	}

	/**
	 * ions and intensities are paired by index: a shorter intensities array throws
	 * ArrayIndexOutOfBoundsException, and a longer one has its tail ignored. Each m/z passes
	 * through AbstractIon.getIon with precision 1 before it is added.
	 */
	protected void addIons(IVendorScan massSpectrum, IScanEntryMSD scanEntryMSD, double[] ions, float[] intensities) {

		for(int i = 0; i < ions.length; i++) {
			addIon(AbstractIon.getIon(ions[i], 1), intensities[i], massSpectrum);
		}
	}

	protected void addIon(double mz, float abundance, IVendorScan massSpectrum) {

		// Delegates with a null transition, so the plain VendorIon constructor is used.
		addIon(mz, abundance, massSpectrum, null);
	}

	protected double calculateIon(DefaultCalibration defaultCalibration, double timeOfFlight, int ionPrecision, boolean enhancedCalibration) {

		/*
		 * Step[0] holds p0 and p1: m/z = (p0 * (tof - p1))^2
		 * Step[1] holds further coefficients, the 3rd up to the 8th correct the mass.
		 */
		StepType stepType1 = defaultCalibration.getStep().get(0);
		List<Value> valueList = stepType1.getValues().getValues();
		double p0 = valueList.get(0).getValue();
		double p1 = valueList.get(1).getValue();
		// Step 0 must hold at least two values; e.g. p0 0.5, p1 10 and tof 30 give (0.5 * 20)^2 =
		// 100.
		double ion = Math.pow(p0 * (timeOfFlight - p1), 2);
		//
		if(enhancedCalibration) {
			// Enhanced calibration needs a second step, whose coefficient list is read in order.
			StepType stepType2 = defaultCalibration.getStep().get(1);
			List<Double> coefficients = stepType2.getCoefficients();
			//
			int idx = 1;
			double minorCorrections = 0;
			int i = 0;
			//
			for(Double coefficient : coefficients) {
				i++;
				if(i <= 2) {
					/*
					 * Skip the first two coefficients.
					 */
				} else if(i > 8) {
					/*
					 * Cancel
					 */
					break;
				} else {
					minorCorrections += (coefficient / 1000.0d) * Math.pow(timeOfFlight / 1000.0d, idx);
					idx += 2;
				}
			}
			//
			ion = ion - minorCorrections;
		}
		//
		return AbstractIon.getIon(ion, ionPrecision);
	}

	protected double[] readIons16QTOF(IChromatogramArrayReader in, DefaultCalibration defaultCalibration, int numberOfIons, int ionPrecision, boolean enhancedCalibration) {

		double[] ions = new double[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			double timeOfFlight = in.read8BUDoubleLE();
			// Without a calibration the time of flight is still read, which keeps the stream
			// aligned, but the m/z stays 0.0.
			if(defaultCalibration != null) {
				double mz = calculateIon(defaultCalibration, timeOfFlight, ionPrecision, enhancedCalibration);
				ions[i] = mz;
			}
		}
		//
		return ions;
	}

	protected double[] readIons16(IChromatogramArrayReader in, int numberOfIons) {

		double[] ions = new double[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			double mz = in.read8BUDoubleLE();
			ions[i] = mz;
		}
		//
		return ions;
	}

	protected float[] readIntensities16(IChromatogramArrayReader in, int numberOfIons) {

		float[] intensities = new float[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			// Narrowing to float turns values beyond the float range into infinity, which addIon
			// later drops.
			float value = (float)in.read8BUDoubleLE();
			intensities[i] = value;
		}
		//
		return intensities;
	}

	/**
	 * Reads m/z values exactly as readIons16 does.
	 */
	protected double[] readIons12(IChromatogramArrayReader in, int numberOfIons) {

		double[] ions = new double[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			double mz = in.read8BUDoubleLE();
			ions[i] = mz;
		}
		//
		return ions;
	}

	protected float[] readIntensities12(IChromatogramArrayReader in, int numberOfIons) {

		float[] intensities = new float[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			float value = in.read4BUFloatLE();
			intensities[i] = value;
		}
		//
		return intensities;
	}

	protected double[] readIons8(IChromatogramArrayReader in, int numberOfIons) {

		double[] ions = new double[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			// Float values widen to double without change.
			double mz = in.read4BUFloatLE();
			ions[i] = mz;
		}
		//
		return ions;
	}

	protected float[] readIntensities8Long(IChromatogramArrayReader in, int numberOfIons) {

		float[] intensities = new float[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			// Converting the long to float keeps about 24 significant bits, so 16777217 becomes
			// 16777216.
			float value = in.read4BULongLE();
			intensities[i] = value;
		}
		//
		return intensities;
	}

	protected float[] readIntensities8Float(IChromatogramArrayReader in, int numberOfIons) {

		float[] intensities = new float[numberOfIons];
		for(int i = 0; i < numberOfIons; i++) {
			float value = in.read4BUFloatLE();
			intensities[i] = value;
		}
		//
		return intensities;
	}

	protected int calculatePeakBytes(int numberOfBytes, int numberOfIons) {

		int peakBytes = 0;
		//
		if(numberOfIons > 0) {
			// Integer division drops the remainder, e.g. 1205 bytes over 100 ions gives 12; a zero
			// or negative ion count returns 0 instead of dividing.
			peakBytes = numberOfBytes / numberOfIons;
		}
		//
		return peakBytes;
	}
}
