/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.model.core;

import java.util.List;

public interface IChromatogram extends IChromatogramOverview {

	/**
	 * Appends the scan; scan numbers are positions, starting at 1.
	 */
	void addScan(IScan scan);

	List<IScan> getScans();

	/**
	 * The scan of the number, starting at 1; null outside.
	 */
	IScan getScan(int scanNumber);

	/**
	 * The number of the scan with exactly this retention time, else 0.
	 */
	int getScanNumber(int retentionTime);

	List<IChromatogram> getReferencedChromatograms();

	void addReferencedChromatogram(IChromatogram chromatogram);

	void removeReferencedChromatogram(IChromatogram chromatogram);

	IMethod getMethod();
}
