/*
 * An MSD scan that also takes a time segment id and a cycle number.
 */
package net.sytanix.msd.converter.supplier.masshunter.model;

import org.eclipse.chemclipse.msd.model.core.IScanMSD;

public interface IVendorScan extends IScanMSD {

	void setTimeSegmentId(int timeSegmentId);

	void setCycleNumber(int cycleNumber);
}
