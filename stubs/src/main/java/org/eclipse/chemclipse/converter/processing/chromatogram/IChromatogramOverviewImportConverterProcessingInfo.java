/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.processing.chromatogram;

import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.processing.core.IProcessingInfo;

public interface IChromatogramOverviewImportConverterProcessingInfo extends IProcessingInfo {

	IChromatogramOverview getChromatogramOverview();

	void setChromatogramOverview(IChromatogramOverview chromatogramOverview);
}
