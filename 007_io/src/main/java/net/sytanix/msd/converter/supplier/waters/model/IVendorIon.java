/*
 * Adds no members to IIon; VendorIon is its implementation.
 */
package net.sytanix.msd.converter.supplier.waters.model;

import org.eclipse.chemclipse.msd.model.core.IIon;

public interface IVendorIon extends IIon {
}
