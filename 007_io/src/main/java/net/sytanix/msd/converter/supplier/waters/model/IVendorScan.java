/*
 * Adds no members to IScanMSD; VendorScan and IVendorScanProxy build on it.
 */
package net.sytanix.msd.converter.supplier.waters.model;

import org.eclipse.chemclipse.msd.model.core.IScanMSD;

public interface IVendorScan extends IScanMSD {
}
