package net.sytanix.msd.converter.supplier.chromtech.model;

import org.eclipse.chemclipse.msd.model.core.AbstractScanMSD;

/**
 * A concrete scan for this supplier that takes all its behaviour from AbstractScanMSD.
 */
public class VendorScan extends AbstractScanMSD implements IVendorScan {
}
