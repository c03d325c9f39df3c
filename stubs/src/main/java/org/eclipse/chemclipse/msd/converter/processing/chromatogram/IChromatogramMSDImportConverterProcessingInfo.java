/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.converter.processing.chromatogram;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.processing.core.IProcessingInfo;

public interface IChromatogramMSDImportConverterProcessingInfo extends IProcessingInfo {

	IChromatogramMSD getChromatogram();

	void setChromatogram(IChromatogramMSD chromatogram);
}
