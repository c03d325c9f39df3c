/*
 * Marks the MSD chromatograms of this converter and declares no members.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.model;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;

public interface IVendorChromatogram extends IChromatogramMSD {
}
