/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.processing.chromatogram;

import java.io.File;

import org.eclipse.chemclipse.processing.core.IProcessingInfo;

public interface IChromatogramExportConverterProcessingInfo extends IProcessingInfo {

	File getFile();

	void setFile(File file);
}
