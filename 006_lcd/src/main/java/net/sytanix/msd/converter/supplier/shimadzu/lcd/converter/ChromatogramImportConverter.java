/*
 * Imports Shimadzu LCD chromatograms into the MSD model, in full or as an overview, and reports
 * the outcome through a processing info object instead of throwing. Both convert methods take the
 * same path: base-class validation of the given file, resolution of that file to an .lcd path
 * through SpecificationValidator, then a fresh ChromatogramReader reading it under the progress
 * monitor. Validation errors stop the work before any reading, and any exception from the reader
 * is logged and turned into an import error message.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.converter;

import java.io.File;

import net.sytanix.msd.converter.supplier.shimadzu.lcd.internal.io.IConstants;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.internal.io.SpecificationValidator;
import net.sytanix.msd.converter.supplier.shimadzu.lcd.io.ChromatogramReader;

import org.eclipse.chemclipse.converter.chromatogram.IChromatogramImportConverter;
import org.eclipse.chemclipse.converter.processing.chromatogram.ChromatogramOverviewImportConverterProcessingInfo;
import org.eclipse.chemclipse.converter.processing.chromatogram.IChromatogramOverviewImportConverterProcessingInfo;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.converter.chromatogram.AbstractChromatogramMSDImportConverter;
import org.eclipse.chemclipse.msd.converter.io.IChromatogramMSDReader;
import org.eclipse.chemclipse.msd.converter.processing.chromatogram.ChromatogramMSDImportConverterProcessingInfo;
import org.eclipse.chemclipse.msd.converter.processing.chromatogram.IChromatogramMSDImportConverterProcessingInfo;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.processing.core.IProcessingInfo;
import org.eclipse.core.runtime.IProgressMonitor;

public class ChromatogramImportConverter extends AbstractChromatogramMSDImportConverter implements IChromatogramImportConverter {

	private static final Logger logger = Logger.getLogger(ChromatogramImportConverter.class);

	@Override
	public IChromatogramMSDImportConverterProcessingInfo convert(File file, IProgressMonitor monitor) {

		IChromatogramMSDImportConverterProcessingInfo processingInfo = new ChromatogramMSDImportConverterProcessingInfo();
		/*
		 * Validate
		 */
		IProcessingInfo processingInfoValidate = super.validate(file);
		// When the base-class check reports errors, its messages are copied over and no file is
		// opened, so the returned info carries no chromatogram.
		if(processingInfoValidate.hasErrorMessages()) {
			processingInfo.addMessages(processingInfoValidate);
		} else {
			/*
			 * Resolve the .lcd file.
			 */
			file = SpecificationValidator.validateSpecification(file);
			/*
			 * Read the file.
			 */
			IChromatogramMSDReader reader = new ChromatogramReader();
			monitor.subTask(IConstants.IMPORT_CHROMATOGRAM);
			try {
				// The file here is the resolved one, so a directory has become its
				// Chromatogram.lcd. The reader returns null when the document holds neither raw
				// data directory, and that null is stored as is.
				IChromatogramMSD chromatogram = reader.read(file, monitor);
				processingInfo.setChromatogram(chromatogram);
			} catch(Exception e) {
				logger.warn(e);
				// Any exception from the reader ends up here, including the size mismatches it
				// raises as IOException. The message names the resolved path, not the one passed
				// in.
				processingInfo.addErrorMessage(IConstants.DESCRIPTION_IMPORT, "Something has definitely gone wrong with the file: " + file.getAbsolutePath());
			}
		}
		//
		return processingInfo;
	}

	@Override
	public IChromatogramOverviewImportConverterProcessingInfo convertOverview(File file, IProgressMonitor monitor) {

		IChromatogramOverviewImportConverterProcessingInfo processingInfo = new ChromatogramOverviewImportConverterProcessingInfo();
		IProcessingInfo processingInfoValidate = super.validate(file);
		if(processingInfoValidate.hasErrorMessages()) {
			processingInfo.addMessages(processingInfoValidate);
		} else {
			/*
			 * Resolve the .lcd file.
			 */
			file = SpecificationValidator.validateSpecification(file);
			/*
			 * Read the file.
			 */
			IChromatogramMSDReader reader = new ChromatogramReader();
			monitor.subTask(IConstants.IMPORT_CHROMATOGRAM_OVERVIEW);
			try {
				// Same flow as convert, but the reader builds scans straight from the TIC and
				// retention time streams, without walking the spectrum index or the mass spectra
				// records.
				IChromatogramOverview chromatogramOverview = reader.readOverview(file, monitor);
				processingInfo.setChromatogramOverview(chromatogramOverview);
			} catch(Exception e) {
				logger.warn(e);
				processingInfo.addErrorMessage(IConstants.DESCRIPTION_IMPORT, "Something has definitely gone wrong with the file: " + file.getAbsolutePath());
			}
		}
		//
		return processingInfo;
	}
}
