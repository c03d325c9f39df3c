/*
 * Reads an ICP chromatogram from the sibling files of a MassHunter data directory into one shared
 * IImportSupport. readChromatogram resolves every file against the base directory and parses them
 * in a fixed order: time segments, MSD scan schema and binary, ion records, the X-specific schema,
 * then the X-specific binary. The order matters because later steps read state stored by earlier
 * ones, such as the time segments, ion records and element-type map. Depending on the overview
 * flag, scans are then built either by readOverviewScans or by readScans from MSProfile.bin.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import net.sytanix.msd.converter.supplier.masshunter.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IElement;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryICP;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSD;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ImportSupport;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ScanEntryICP;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.IonRecord;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.IonRecords;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.Masses;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.TimeSegment;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.converter.io.IChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.core.runtime.IProgressMonitor;

public class IonCoupledPlasmaReader extends AbstractMassHunterReader implements IChromatogramMSDReader {

	private static final Logger logger = Logger.getLogger(IonCoupledPlasmaReader.class);

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// Full read: the same pipeline as readOverview, with the overview flag off so that
		// abundances are read from MSProfile.bin.
		return readChromatogram(file, false, monitor);
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// Overview read: the files are parsed in the same way, but scans come from
		// readOverviewScans instead of the profile binary.
		return readChromatogram(file, true, monitor);
	}

	private IChromatogramMSD readChromatogram(File file, boolean overview, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		IImportSupport importSupport = new ImportSupport();
		// Every data file is resolved against this directory, which is derived from the given file
		// rather than taken from the file itself.
		String baseFileDirectory = getBaseFileDirectory(file);
		importSupport.setBaseFileDirectory(baseFileDirectory);
		File fileMsScanXsd = new File(baseFileDirectory + File.separator + "MSScan.xsd");
		File fileMsScanBin = new File(baseFileDirectory + File.separator + "MSScan.bin");
		File fileMstsXml = new File(baseFileDirectory + File.separator + "MSTS.xml");
		File fileMsScanXSpecificXsd = new File(baseFileDirectory + File.separator + "MSScan_XSpecific.xsd");
		File fileMsScanXSpecificBin = new File(baseFileDirectory + File.separator + "MSScan_XSpecific.bin");
		File fileMstsXSpecificXml = new File(baseFileDirectory + File.separator + "MSTS_XSpecific.xml");
		// Only the X-specific schema is checked before parsing starts; any other missing file
		// fails inside its own read step.
		if(!fileMsScanXSpecificXsd.exists()) {
			throw new FileNotFoundException("MSScan_XSpecific.xsd doesn't exist.");
		}
		try {
			// Keep this order: readMSScanXSpecificBIN needs the time segments from MSTS, the ion
			// records from MSTS_XSpecific and the element map from the X-specific schema.
			readMSTS(fileMstsXml, importSupport);
			readMSScanXSD(fileMsScanXsd, importSupport, monitor);
			readMSScanBIN(fileMsScanBin, importSupport, false, monitor);
			readMSTSXSpecific(fileMstsXSpecificXml, importSupport);
			readMSScanXSpecificXSD(fileMsScanXSpecificXsd, importSupport, monitor);
			readMSScanXSpecificBIN(fileMsScanXSpecificBin, importSupport, monitor);
			//
			if(overview) {
				readOverviewScans(importSupport);
			} else {
				readScans(importSupport, monitor);
			}
		} catch(XMLStreamException e) {
			logger.warn(e);
		} catch(JAXBException e) {
			logger.warn(e);
		}
		// The parent of MSScan.xsd is the base directory, so additional information is read from
		// the same directory as the data files.
		setAdditionalInformation(importSupport, fileMsScanXsd.getParentFile());
		return importSupport.getChromatogram();
	}

	/**
	 * file = MSTS_XSpecific.xml
	 * 
	 * @param file
	 * @param importSupport
	 * @throws JAXBException
	 */
	private void readMSTSXSpecific(File file, IImportSupport importSupport) throws JAXBException {

		// The context names the root type and its nested types so that MSTS_XSpecific.xml
		// unmarshals into IonRecords, which both the X-specific binary reader and readScans
		// iterate later.
		JAXBContext jaxbContext = JAXBContext.newInstance(IonRecords.class, IonRecord.class, Masses.class);
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
		importSupport.setIonRecords((IonRecords)unmarshaller.unmarshal(file));
	}

	/**
	 * Reads the MSScan_XSpecific.xsd.
	 * 
	 * @param file
	 * @param importSupport
	 * @throws XMLStreamException
	 * @throws IOException
	 */
	private void readMSScanXSpecificXSD(File file, IImportSupport importSupport, IProgressMonitor monitor) throws XMLStreamException, IOException {

		monitor.subTask("Parse Index Definition");
		XMLEventReader eventReader = getEventReader(file);
		/*
		 * Read the names and extract their values.
		 */
		while(eventReader.hasNext()) {
			/*
			 * XS:ELEMENT
			 * XS:COMPLEXTYPE
			 */
			XMLEvent event = eventReader.nextEvent();
			if(event.isStartElement()) {
				StartElement startElement = event.asStartElement();
				String elementName = startElement.getName().getLocalPart();
				// Element names and complex-type names go into the same map, so a later definition
				// with an equal name replaces an earlier one.
				if(elementName.equals("element")) {
					/*
					 * XS:ELEMENT
					 */
					Attribute attributeName = startElement.getAttributeByName(new QName("name"));
					importSupport.getElementTypeXSpecificMap().put(attributeName.getValue(), extractHeader(eventReader));
				} else if(elementName.equals("complexType")) {
					/*
					 * XS:COMPLEXTYPE
					 */
					Attribute attributeName = startElement.getAttributeByName(new QName("name"));
					importSupport.getElementTypeXSpecificMap().put(attributeName.getValue(), extractComplexType(eventReader));
				}
			}
		}
		/*
		 * Close the event reader.
		 */
		eventReader.close();
	}

	/**
	 * Reads the MSScan_XSpecific.bin.
	 * 
	 * @param file
	 * @param importSupport
	 * @throws IOException
	 */
	private void readMSScanXSpecificBIN(File file, IImportSupport importSupport, IProgressMonitor monitor) throws IOException {

		ChromatogramArrayReader in = new ChromatogramArrayReader(file);
		// Record parsing starts after the first 72 bytes of the file.
		in.seek(72);
		/*
		 * Parse the data.
		 */
		List<IScanEntryICP> scanEntriesICP = importSupport.getScanEntriesICP();
		// Only the first time segment's scan count drives the loop.
		TimeSegment timeSegment = importSupport.getTimeSegments().getTimeSegment().get(0);
		IonRecords ionRecords = importSupport.getIonRecords();
		Map<String, List<IElement>> elementTypeMap = importSupport.getElementTypeXSpecificMap();
		// One ICP entry is appended per scan, ion record and mass, in that order; for example, 10
		// scans with records of 3 and 1 masses yield 40 entries.
		for(int i = 0; i < timeSegment.getNumOfScans(); i++) {
			monitor.subTask("Read Index: " + i);
			for(IonRecord ionRecord : ionRecords.getIonRecord()) {
				for(Masses masses : ionRecord.getMasses()) {
					monitor.subTask("m/z: " + masses.getMass());
					IScanEntryICP scanEntryICP = new ScanEntryICP();
					// The record layout is the element list under "MSScanXSpecificBin". Each
					// element's type is parsed as a complex type from the shared reader, which
					// therefore advances sequentially through the file.
					List<IElement> elements = elementTypeMap.get("MSScanXSpecificBin");
					for(IElement element : elements) {
						parseComplexType(in, elementTypeMap.get(element.getType()), elementTypeMap, scanEntryICP);
					}
					scanEntriesICP.add(scanEntryICP);
				}
			}
		}
	}

	/*
	 * file -> MSProfile.bin
	 */
	private void readScans(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, IOException, XMLStreamException {

		List<IScanEntryMSD> scanEntriesMSD = importSupport.getScanEntriesMSD();
		IonRecords ionRecords = importSupport.getIonRecords();
		/*
		 * Count all masses of all ion records.
		 */
		int sizeMasses = 0;
		for(IonRecord ionRecord : ionRecords.getIonRecord()) {
			sizeMasses += ionRecord.getMasses().size();
		}
		/*
		 * Read the scans.
		 */
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		File fileMsProfileBin = new File(importSupport.getBaseFileDirectory() + File.separator + "MSProfile.bin");
		// If MSProfile.bin is absent, no scans are added and no error is raised.
		if(fileMsProfileBin.exists()) {
			IChromatogramArrayReader in = new ChromatogramArrayReader(fileMsProfileBin); // Profile
			// The first scan block begins 68 bytes into the file.
			in.skipBytes(68); // The file is shifted at the beginning.
			//
			int scan = 1;
			// One scan is built per MSD scan entry, taking its retention time from that entry.
			// Each block holds sizeMasses 4-byte values, then sizeMasses 8-byte abundances, then
			// two 8-byte values per mass; for example, 3 masses give 12 + 24 + 48 = 84 bytes.
			for(IScanEntryMSD scanEntryMSD : scanEntriesMSD) {
				monitor.subTask("Import Scan: " + (scan++));
				IVendorScan massSpectrum = new VendorScan();
				massSpectrum.setRetentionTime(scanEntryMSD.getScanTime());
				//
				in.skipBytes(sizeMasses * 4); // Skip a 4 byte value per mass.
				/*
				 * Extract each m/z value with it's related abundance.
				 */
				for(IonRecord ionRecord : ionRecords.getIonRecord()) {
					for(Masses masses : ionRecord.getMasses()) {
						// The abundances are stored in the same record and mass order as this
						// loop, so the i-th value pairs with the i-th mass; each little-endian
						// double is narrowed to float.
						float abundance = (float)in.read8BUDoubleLE(); // 8 Byte
						addIon(masses.getMass(), abundance, massSpectrum);
					}
				}
				//
				in.skipBytes(sizeMasses * 8 * 2); // Skip two 8 byte values per mass.
				//
				chromatogram.addScan(massSpectrum);
			}
		}
	}
}
