/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import org.eclipse.chemclipse.model.core.AbstractChromatogram;
import org.eclipse.chemclipse.msd.model.implementation.IonTransitionSettings;

public abstract class AbstractChromatogramMSD extends AbstractChromatogram implements IChromatogramMSD {

	private final IIonTransitionSettings ionTransitionSettings = new IonTransitionSettings();

	@Override
	public IIonTransitionSettings getIonTransitionSettings() {

		return ionTransitionSettings;
	}
}
