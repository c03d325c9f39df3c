/*
 * Rejects every export request. The convert method ignores the target file, the chromatogram and
 * the monitor, and returns a new processing info that holds only an error message filed under the
 * converter's description, so nothing is ever written.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.converter;

import java.io.File;

import org.eclipse.chemclipse.converter.chromatogram.IChromatogramExportConverter;
import org.eclipse.chemclipse.converter.processing.chromatogram.ChromatogramExportConverterProcessingInfo;
import org.eclipse.chemclipse.converter.processing.chromatogram.IChromatogramExportConverterProcessingInfo;
import org.eclipse.chemclipse.msd.converter.chromatogram.AbstractChromatogramMSDExportConverter;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.core.runtime.IProgressMonitor;

public class ChromatogramExportConverter extends AbstractChromatogramMSDExportConverter implements IChromatogramExportConverter {

	private static final String DESCRIPTION = "Finnigan ITDS Export Converter";

	@Override
	public IChromatogramExportConverterProcessingInfo convert(File file, IChromatogramMSD chromatogram, IProgressMonitor monitor) {

		IChromatogramExportConverterProcessingInfo processingInfo = new ChromatogramExportConverterProcessingInfo();
		// This message is the whole content of the result, so callers that check for error
		// messages always see the export as failed.
		processingInfo.addErrorMessage(DESCRIPTION, "The Finnigan ITDS chromatogram export converter has no capabilities to export chromatograms.");
		return processingInfo;
	}
}
