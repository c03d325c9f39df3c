/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import java.util.List;

public interface IMassSpectra {

	List<IScanMSD> getList();
}
