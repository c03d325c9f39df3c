/*
 * Creates this supplier's ions through AbstractIon: without an abundance, with one, or with an ion
 * transition, which, unlike in the base constructor, must not be null here.
 */
package net.sytanix.msd.converter.supplier.chromtech.model;

import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.chemclipse.msd.model.exceptions.IonTransitionIsNullException;

public class VendorIon extends AbstractIon implements IVendorIon {

	public VendorIon(double ion, boolean ignoreLimits) throws IonLimitExceededException {

		super(ion, ignoreLimits);
	}

	public VendorIon(double ion, float abundance) throws AbundanceLimitExceededException, IonLimitExceededException {

		super(ion, abundance);
	}

	/**
	 * An ion of a transition needs the transition.
	 */
	public VendorIon(double ion, float abundance, IIonTransition ionTransition) throws AbundanceLimitExceededException, IonLimitExceededException, IonTransitionIsNullException {

		super(ion, abundance, ionTransition);
		// The check runs after super has taken the arguments, so a null transition throws
		// IonTransitionIsNullException with a message naming the m/z, for example "The ion 50.0
		// has no transition."
		if(ionTransition == null) {
			throw new IonTransitionIsNullException("The ion " + ion + " has no transition.");
		}
	}
}
