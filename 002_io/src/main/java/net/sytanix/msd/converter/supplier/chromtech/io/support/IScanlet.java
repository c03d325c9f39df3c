/*
 * Exposes only the ion transition the scanlet wraps.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import org.eclipse.chemclipse.msd.model.core.IIonTransition;

public interface IScanlet {

	IIonTransition getIonTransition();
}
