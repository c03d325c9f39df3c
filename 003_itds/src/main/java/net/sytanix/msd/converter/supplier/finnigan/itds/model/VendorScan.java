/*
 * The concrete scan of this converter; its behaviour comes from the abstract MSD scan.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.model;

import org.eclipse.chemclipse.msd.model.core.AbstractScanMSD;

public class VendorScan extends AbstractScanMSD implements IVendorScan {
}
