package net.sytanix.msd.converter.supplier.finnigan.raw.model;

import org.eclipse.chemclipse.msd.model.core.AbstractScanMSD;

public class VendorScan extends AbstractScanMSD implements IVendorScan {

	/*
	 * The scan type of the trailer record: 0 full, 1 zoom, 2 SIM.
	 */
	private static final short SCAN_TYPE_SIM = 2;

	@Override
	public boolean isMeasurementSIM() {

		return getMassSpectrumType() == SCAN_TYPE_SIM;
	}
}
