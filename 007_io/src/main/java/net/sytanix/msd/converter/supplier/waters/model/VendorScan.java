/*
 * Inherits all behaviour from AbstractScanMSD; VendorScanProxy is the variant whose ions load when
 * first asked for.
 */
package net.sytanix.msd.converter.supplier.waters.model;

import org.eclipse.chemclipse.msd.model.core.AbstractScanMSD;

public class VendorScan extends AbstractScanMSD implements IVendorScan {
}
