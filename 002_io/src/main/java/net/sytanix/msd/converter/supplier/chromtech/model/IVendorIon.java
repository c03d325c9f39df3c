/*
 * Types this supplier's ions as common-model ions, adding no members of its own.
 */
package net.sytanix.msd.converter.supplier.chromtech.model;

import org.eclipse.chemclipse.msd.model.core.IIon;

public interface IVendorIon extends IIon {
}
