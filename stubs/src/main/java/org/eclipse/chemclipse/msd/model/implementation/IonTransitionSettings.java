/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.implementation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionGroup;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;

public class IonTransitionSettings implements IIonTransitionSettings {

	private final Map<Integer, IIonTransitionGroup> groups = new TreeMap<Integer, IIonTransitionGroup>();

	@Override
	public IIonTransition getIonTransition(double q1StartIon, double q1StopIon, double q3StartIon, double q3StopIon, double collisionEnergy, double q1Resolution, double q3Resolution, int transitionGroup) {

		return getIonTransition("", q1StartIon, q1StopIon, q3StartIon, q3StopIon, collisionEnergy, q1Resolution, q3Resolution, transitionGroup);
	}

	@Override
	public IIonTransition getIonTransition(String compoundName, double q1StartIon, double q1StopIon, double q3StartIon, double q3StopIon, double collisionEnergy, double q1Resolution, double q3Resolution, int transitionGroup) {

		IIonTransitionGroup group = get(transitionGroup);
		for(IIonTransition existing : group) {
			if(existing.getQ1StartIon() == q1StartIon && existing.getQ1StopIon() == q1StopIon && existing.getQ3StartIon() == q3StartIon && existing.getQ3StopIon() == q3StopIon && existing.getCollisionEnergy() == collisionEnergy && existing.getQ1Resolution() == q1Resolution && existing.getQ3Resolution() == q3Resolution && Objects.equals(existing.getCompoundName(), compoundName)) {
				return existing;
			}
		}
		IIonTransition ionTransition = new IonTransition(q1StartIon, q1StopIon, q3StartIon, q3StopIon, collisionEnergy, q1Resolution, q3Resolution, transitionGroup, compoundName);
		group.add(ionTransition);
		return ionTransition;
	}

	@Override
	public IIonTransition getIonTransition(IIonTransition ionTransition, String compoundName) {

		return getIonTransition(compoundName, ionTransition.getQ1StartIon(), ionTransition.getQ1StopIon(), ionTransition.getQ3StartIon(), ionTransition.getQ3StopIon(), ionTransition.getCollisionEnergy(), ionTransition.getQ1Resolution(), ionTransition.getQ3Resolution(), ionTransition.getTransitionGroup());
	}

	@Override
	public Collection<IIonTransition> getIonTransitions() {

		List<IIonTransition> ionTransitions = new ArrayList<IIonTransition>();
		for(IIonTransitionGroup group : groups.values()) {
			ionTransitions.addAll(group);
		}
		return ionTransitions;
	}

	@Override
	public IIonTransitionGroup get(int transitionGroup) {

		return groups.computeIfAbsent(transitionGroup, key -> new IonTransitionGroup());
	}
}
