/*
 * Adds only a constructor that passes the m/z and the ignoreLimits flag to AbstractIon and
 * forwards its IonLimitExceededException.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.model;

import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;

public class VendorIon extends AbstractIon implements IVendorIon {

	public VendorIon(double ion, boolean ignoreLimits) throws IonLimitExceededException {

		super(ion, ignoreLimits);
	}
}
