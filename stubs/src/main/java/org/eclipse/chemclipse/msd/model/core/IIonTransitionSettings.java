/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import java.util.Collection;

/**
 * Keeps the transitions of a chromatogram in groups. Asked for a transition, it answers the one
 * it holds with the same values, else a new one that it keeps.
 */
public interface IIonTransitionSettings {

	IIonTransition getIonTransition(double q1StartIon, double q1StopIon, double q3StartIon, double q3StopIon, double collisionEnergy, double q1Resolution, double q3Resolution, int transitionGroup);

	IIonTransition getIonTransition(String compoundName, double q1StartIon, double q1StopIon, double q3StartIon, double q3StopIon, double collisionEnergy, double q1Resolution, double q3Resolution, int transitionGroup);

	/**
	 * The transition of the same values as the given one, under the compound name.
	 */
	IIonTransition getIonTransition(IIonTransition ionTransition, String compoundName);

	Collection<IIonTransition> getIonTransitions();

	/**
	 * The group of the number, created empty if it is not there.
	 */
	IIonTransitionGroup get(int transitionGroup);
}
