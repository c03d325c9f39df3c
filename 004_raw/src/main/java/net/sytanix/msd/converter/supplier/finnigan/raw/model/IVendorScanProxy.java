package net.sytanix.msd.converter.supplier.finnigan.raw.model;

/**
 * A scan that reads its ions from the file only when they are first asked for.
 */
public interface IVendorScanProxy extends IVendorScan {

	/**
	 * The number of ions answered until the ions are loaded.
	 */
	void setNumberOfIons(int numberOfIons);
}
