/*
 * Inherits all behaviour from AbstractChromatogramMSD and only adds the vendor interface.
 */
package net.sytanix.msd.converter.supplier.waters.model;

import org.eclipse.chemclipse.msd.model.core.AbstractChromatogramMSD;

public class VendorChromatogram extends AbstractChromatogramMSD implements IVendorChromatogram {
}
