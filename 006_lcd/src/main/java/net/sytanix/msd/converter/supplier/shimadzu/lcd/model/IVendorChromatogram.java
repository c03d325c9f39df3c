/*
 * Adds no members to IChromatogramMSD; it only names this converter's chromatogram type.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.model;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;

public interface IVendorChromatogram extends IChromatogramMSD {
}
