/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.converter.processing.chromatogram;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.processing.core.ProcessingInfo;

public class ChromatogramMSDImportConverterProcessingInfo extends ProcessingInfo implements IChromatogramMSDImportConverterProcessingInfo {

	private IChromatogramMSD chromatogram;

	@Override
	public IChromatogramMSD getChromatogram() {

		return chromatogram;
	}

	@Override
	public void setChromatogram(IChromatogramMSD chromatogram) {

		this.chromatogram = chromatogram;
	}
}
