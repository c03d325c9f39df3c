package net.sytanix.msd.converter.supplier.masshunter.model;

/**
 * A scan whose ions are read from the file on first use. Until then it answers the number of ions
 * and the total signal it was given.
 */
public interface IVendorScanProxy extends IVendorScan {

	void setNumberOfIons(int numberOfIons);
}
