/*
 * Types this supplier's chromatograms as mass spectrometric chromatograms, adding no members of
 * its own.
 */
package net.sytanix.msd.converter.supplier.chromtech.model;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;

public interface IVendorChromatogram extends IChromatogramMSD {
}
