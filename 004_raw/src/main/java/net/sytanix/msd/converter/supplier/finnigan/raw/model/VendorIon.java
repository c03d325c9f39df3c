/*
 * The concrete ion of this converter. Both constructors pass their arguments straight to the base
 * ion, which is where the limit exceptions come from.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.model;

import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;

public class VendorIon extends AbstractIon implements IVendorIon {

	/**
	 * No abundance is set here; the flag only tells the base class how to treat the m/z limits.
	 */
	public VendorIon(double ion, boolean ignoreLimits) throws IonLimitExceededException {

		super(ion, ignoreLimits);
	}

	public VendorIon(double ion, float abundance) throws AbundanceLimitExceededException, IonLimitExceededException {

		super(ion, abundance);
	}
}
