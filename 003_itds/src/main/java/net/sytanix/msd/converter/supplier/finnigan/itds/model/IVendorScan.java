/*
 * Marks the scans of this converter and declares no members.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.model;

import org.eclipse.chemclipse.msd.model.core.IScanMSD;

public interface IVendorScan extends IScanMSD {
}
