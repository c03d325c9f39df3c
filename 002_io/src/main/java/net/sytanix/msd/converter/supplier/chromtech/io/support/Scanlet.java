/*
 * Wraps one IIonTransition that is fixed at construction; the transition object is stored by
 * reference and shared with the caller.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import org.eclipse.chemclipse.msd.model.core.IIonTransition;

public class Scanlet implements IScanlet {

	private IIonTransition ionTransition;

	public Scanlet(IIonTransition ionTransition) {

		this.ionTransition = ionTransition;
	}

	@Override
	public IIonTransition getIonTransition() {

		return ionTransition;
	}
}
