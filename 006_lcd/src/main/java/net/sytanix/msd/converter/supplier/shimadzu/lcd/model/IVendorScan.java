/*
 * Adds no members to IScanMSD; it only names this converter's scan type.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.model;

import org.eclipse.chemclipse.msd.model.core.IScanMSD;

public interface IVendorScan extends IScanMSD {
}
