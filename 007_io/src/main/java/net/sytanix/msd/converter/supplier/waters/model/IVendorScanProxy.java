package net.sytanix.msd.converter.supplier.waters.model;

/**
 * A scan whose ions are read from the data file when they are first asked for.
 */
public interface IVendorScanProxy extends IVendorScan {

	void setNumberOfIons(int numberOfIons);
}
