/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;

public abstract class AbstractIon implements IIon {

	public static final double MIN_ION = 0.0d;
	public static final double MAX_ION = 65535.0d;
	private final double ion;
	private final IIonTransition ionTransition;
	private float abundance;

	/**
	 * An m/z outside [MIN_ION, MAX_ION] is refused.
	 */
	public AbstractIon(double ion) throws IonLimitExceededException {

		this(ion, false, null);
	}

	/**
	 * With ignoreLimits, the m/z is taken unchecked.
	 */
	public AbstractIon(double ion, boolean ignoreLimits) throws IonLimitExceededException {

		this(ion, ignoreLimits, null);
	}

	public AbstractIon(double ion, IIonTransition ionTransition) throws IonLimitExceededException {

		this(ion, false, ionTransition);
	}

	private AbstractIon(double ion, boolean ignoreLimits, IIonTransition ionTransition) throws IonLimitExceededException {

		if(!ignoreLimits && !(ion >= MIN_ION && ion <= MAX_ION)) {
			throw new IonLimitExceededException("The ion " + ion + " is outside [" + MIN_ION + ", " + MAX_ION + "].");
		}
		this.ion = ion;
		this.ionTransition = ionTransition;
	}

	public AbstractIon(double ion, float abundance) throws AbundanceLimitExceededException, IonLimitExceededException {

		this(ion, abundance, null);
	}

	public AbstractIon(double ion, float abundance, IIonTransition ionTransition) throws AbundanceLimitExceededException, IonLimitExceededException {

		this(ion, ionTransition);
		setAbundance(abundance);
	}

	/**
	 * Rounds the value half up to the number of decimals.
	 */
	public static double getIon(double value, int precision) {

		return new BigDecimal(Double.toString(value)).setScale(precision, RoundingMode.HALF_UP).doubleValue();
	}

	@Override
	public double getIon() {

		return ion;
	}

	@Override
	public float getAbundance() {

		return abundance;
	}

	@Override
	public void setAbundance(float abundance) throws AbundanceLimitExceededException {

		if(!(abundance >= 0.0f && abundance <= Float.MAX_VALUE)) {
			throw new AbundanceLimitExceededException("The abundance " + abundance + " is negative or not finite.");
		}
		this.abundance = abundance;
	}

	@Override
	public void addAbundance(float abundance) {

		this.abundance += abundance;
	}

	@Override
	public IIonTransition getIonTransition() {

		return ionTransition;
	}
}
