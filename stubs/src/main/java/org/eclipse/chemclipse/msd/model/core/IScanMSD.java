/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import java.util.List;

import org.eclipse.chemclipse.model.core.IScan;

public interface IScanMSD extends IScan {

	IScanMSD addIon(IIon ion);

	/**
	 * With checked, an ion of the same m/z and transition takes the abundance of the new one
	 * added to its own; without, the ion is appended.
	 */
	IScanMSD addIon(IIon ion, boolean checked);

	IScanMSD addIon(boolean addIntensities, IIon ion);

	IScanMSD addIons(List<IIon> ions, boolean addIntensities);

	List<IIon> getIons();

	int getNumberOfIons();
}
