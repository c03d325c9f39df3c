/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;

public interface IIon {

	double getIon();

	float getAbundance();

	/**
	 * A negative or not finite abundance is refused.
	 */
	void setAbundance(float abundance) throws AbundanceLimitExceededException;

	/**
	 * Adds to the abundance; used when ions of the same m/z are merged.
	 */
	void addAbundance(float abundance);

	/**
	 * Null where the ion was not measured through a transition.
	 */
	IIonTransition getIonTransition();
}
