/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import org.eclipse.chemclipse.model.core.IChromatogram;

public interface IChromatogramMSD extends IChromatogram {

	IIonTransitionSettings getIonTransitionSettings();
}
