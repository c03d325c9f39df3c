/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.implementation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.chemclipse.msd.model.core.IMassSpectra;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;

public class MassSpectra implements IMassSpectra {

	private final List<IScanMSD> massSpectra = new ArrayList<IScanMSD>();

	@Override
	public List<IScanMSD> getList() {

		return massSpectra;
	}
}
