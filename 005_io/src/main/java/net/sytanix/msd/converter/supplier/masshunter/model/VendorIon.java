/*
 * An MSD ion built from an m/z value and an abundance, with or without an ion transition. The
 * limit checks belong to the AbstractIon constructors, which throw when the abundance or the ion
 * is out of range.
 */
package net.sytanix.msd.converter.supplier.masshunter.model;

import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.chemclipse.msd.model.exceptions.IonTransitionIsNullException;

public class VendorIon extends AbstractIon implements IVendorIon {

	public VendorIon(double ion, float abundance) throws AbundanceLimitExceededException, IonLimitExceededException {

		super(ion, abundance);
	}

	/**
	 * An ion measured through the transition, which must be given.
	 */
	public VendorIon(double ion, float abundance, IIonTransition ionTransition) throws AbundanceLimitExceededException, IonLimitExceededException, IonTransitionIsNullException {

		// The check runs inside the super argument because no statement may come before the super
		// call. A null transition therefore fails with IonTransitionIsNullException before the
		// base constructor runs.
		super(ion, abundance, requireIonTransition(ionTransition));
	}

	private static IIonTransition requireIonTransition(IIonTransition ionTransition) throws IonTransitionIsNullException {

		if(ionTransition == null) {
			throw new IonTransitionIsNullException("The ion transition must not be null.");
		}
		return ionTransition;
	}
}
