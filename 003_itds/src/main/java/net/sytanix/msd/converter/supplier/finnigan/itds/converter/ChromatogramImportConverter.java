/*
 * Turns a file path into an ITDS chromatogram, or into a lighter chromatogram overview. Both entry
 * points follow the same order. The inherited file validation runs first, and on error its
 * messages are copied into the result. Otherwise SpecificationValidator normalises the path, a new
 * ChromatogramReader reads it, and the outcome or an error message goes into a processing info
 * object. That object is always returned rather than thrown.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.converter;

import java.io.File;

import net.sytanix.msd.converter.supplier.finnigan.itds.internal.converter.SpecificationValidator;
import net.sytanix.msd.converter.supplier.finnigan.itds.internal.support.IConstants;
import net.sytanix.msd.converter.supplier.finnigan.itds.io.ChromatogramReader;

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
	private static final String DESCRIPTION = "Finnigan ITDS Import Converter";

	@Override
	public IChromatogramMSDImportConverterProcessingInfo convert(File file, IProgressMonitor monitor) {

		IChromatogramMSDImportConverterProcessingInfo processingInfo = new ChromatogramMSDImportConverterProcessingInfo();
		/*
		 * Validate the file.
		 */
		IProcessingInfo processingInfoValidate = super.validate(file);
		// Reading is reached only when the base validation reports no errors; its messages,
		// warnings included, are otherwise not copied.
		if(processingInfoValidate.hasErrorMessages()) {
			processingInfo.addMessages(processingInfoValidate);
		} else {
			/*
			 * Validate the specification.
			 */
			file = SpecificationValidator.validateSpecification(file);
			/*
			 * Read the chromatogram.
			 */
			IChromatogramMSDReader reader = new ChromatogramReader();
			// Sets the top-level sub-task label before reading. The reader then overwrites it with
			// one label per scan while it parses.
			monitor.subTask(IConstants.IMPORT_ITDS_CHROMATOGRAM);
			try {
				// The reader returns null when the file's identifier check fails. That null is
				// stored with no error message, so callers must check the chromatogram as well as
				// the messages.
				IChromatogramMSD chromatogram = reader.read(file, monitor);
				processingInfo.setChromatogram(chromatogram);
			} catch(Exception e) {
				// Any exception, checked or runtime, is logged as a warning and becomes an error
				// message instead of propagating. The message names the normalised path, which may
				// end in CHROMATOGRAM.DAT or an added .DAT rather than the path passed in.
				logger.warn(e);
				processingInfo.addErrorMessage(DESCRIPTION, "Something has definitely gone wrong with the file: " + file.getAbsolutePath());
			}
		}
		return processingInfo;
	}

	@Override
	public IChromatogramOverviewImportConverterProcessingInfo convertOverview(File file, IProgressMonitor monitor) {

		IChromatogramOverviewImportConverterProcessingInfo processingInfo = new ChromatogramOverviewImportConverterProcessingInfo();
		/*
		 * Validate the file.
		 */
		IProcessingInfo processingInfoValidate = super.validate(file);
		if(processingInfoValidate.hasErrorMessages()) {
			processingInfo.addMessages(processingInfoValidate);
		} else {
			/*
			 * Validate the specification.
			 */
			file = SpecificationValidator.validateSpecification(file);
			/*
			 * Read the chromatogram overview.
			 */
			IChromatogramMSDReader reader = new ChromatogramReader();
			// Uses its own label so the progress display tells an overview import apart from a
			// full import.
			monitor.subTask(IConstants.IMPORT_ITDS_CHROMATOGRAM_OVERVIEW);
			try {
				// The same null case as the full read applies here: a failed identifier check
				// yields a null overview and no error message.
				IChromatogramOverview chromatogramOverview = reader.readOverview(file, monitor);
				processingInfo.setChromatogramOverview(chromatogramOverview);
			} catch(Exception e) {
				logger.warn(e);
				processingInfo.addErrorMessage(DESCRIPTION, "Something has definitely gone wrong with the file: " + file.getAbsolutePath());
			}
		}
		return processingInfo;
	}
}
