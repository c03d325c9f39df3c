/*
 * An MSD scan that keeps the time segment id and the cycle number set on it, on top of what
 * AbstractScanMSD holds.
 */
package net.sytanix.msd.converter.supplier.masshunter.model;

import org.eclipse.chemclipse.msd.model.core.AbstractScanMSD;

public class VendorScan extends AbstractScanMSD implements IVendorScan {

	/**
	 * Zero until it is set.
	 */
	private int timeSegmentId;
	private int cycleNumber;

	@Override
	public void setTimeSegmentId(int timeSegmentId) {

		this.timeSegmentId = timeSegmentId;
	}

	@Override
	public void setCycleNumber(int cycleNumber) {

		this.cycleNumber = cycleNumber;
	}
}
