/*
 * Adds no members to IChromatogramMSD; FileSettings holds a chromatogram of this type.
 */
package net.sytanix.msd.converter.supplier.waters.model;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;

public interface IVendorChromatogram extends IChromatogramMSD {
}
