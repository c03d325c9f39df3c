package net.sytanix.msd.converter.supplier.finnigan.raw.model;

import org.eclipse.chemclipse.msd.model.core.IScanMSD;

public interface IVendorScan extends IScanMSD {

	/**
	 * True for a scan of the scan type SIM, which the readers put into the SIM chromatogram.
	 */
	boolean isMeasurementSIM();
}
