/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.converter.chromatogram;

import java.io.File;

import org.eclipse.chemclipse.converter.chromatogram.IChromatogramImportConverter;
import org.eclipse.chemclipse.converter.processing.chromatogram.IChromatogramOverviewImportConverterProcessingInfo;
import org.eclipse.chemclipse.msd.converter.processing.chromatogram.IChromatogramMSDImportConverterProcessingInfo;
import org.eclipse.chemclipse.processing.core.IProcessingInfo;
import org.eclipse.chemclipse.processing.core.ProcessingInfo;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractChromatogramMSDImportConverter implements IChromatogramImportConverter {

	private static final String DESCRIPTION = "Chromatogram Import Converter";

	@Override
	public abstract IChromatogramMSDImportConverterProcessingInfo convert(File file, IProgressMonitor monitor);

	@Override
	public abstract IChromatogramOverviewImportConverterProcessingInfo convertOverview(File file, IProgressMonitor monitor);

	/**
	 * A missing or unreadable file is an error; a folder is accepted, the converters resolve it.
	 */
	protected IProcessingInfo validate(File file) {

		IProcessingInfo processingInfo = new ProcessingInfo();
		if(file == null || !file.exists()) {
			processingInfo.addErrorMessage(DESCRIPTION, "The file does not exist: " + file);
		} else if(!file.canRead()) {
			processingInfo.addErrorMessage(DESCRIPTION, "The file is not readable: " + file);
		}
		return processingInfo;
	}
}
