/*
 * Marks the ions of this converter and declares no members.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.model;

import org.eclipse.chemclipse.msd.model.core.IIon;

public interface IVendorIon extends IIon {
}
