/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.chromatogram;

import java.io.File;

import org.eclipse.chemclipse.converter.processing.chromatogram.IChromatogramOverviewImportConverterProcessingInfo;
import org.eclipse.chemclipse.processing.core.IProcessingInfo;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IChromatogramImportConverter {

	IProcessingInfo convert(File file, IProgressMonitor monitor);

	IChromatogramOverviewImportConverterProcessingInfo convertOverview(File file, IProgressMonitor monitor);
}
