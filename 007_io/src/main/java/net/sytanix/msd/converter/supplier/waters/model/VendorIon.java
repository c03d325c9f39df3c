/*
 * Hands the m/z, the abundance and an optional transition unchanged to AbstractIon, and passes on
 * the abundance and ion limit exceptions that its constructors declare.
 */
package net.sytanix.msd.converter.supplier.waters.model;

import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;

public class VendorIon extends AbstractIon implements IVendorIon {

	public VendorIon(double ion, float abundance) throws AbundanceLimitExceededException, IonLimitExceededException {

		super(ion, abundance);
	}

	public VendorIon(double ion, float abundance, IIonTransition ionTransition) throws AbundanceLimitExceededException, IonLimitExceededException {

		super(ion, abundance, ionTransition);
	}
}
