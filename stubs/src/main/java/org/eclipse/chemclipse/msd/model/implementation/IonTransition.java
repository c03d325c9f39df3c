/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.implementation;

import org.eclipse.chemclipse.msd.model.core.IIonTransition;

/**
 * Equal only to itself; the settings answer the transition they hold for the same values.
 */
public class IonTransition implements IIonTransition {

	private final double q1StartIon;
	private final double q1StopIon;
	private final double q3StartIon;
	private final double q3StopIon;
	private final double collisionEnergy;
	private final double q1Resolution;
	private final double q3Resolution;
	private final int transitionGroup;
	private final String compoundName;
	private int dwell;

	public IonTransition(double q1Ion, double q3Ion, double collisionEnergy, double q1Resolution, double q3Resolution, int transitionGroup) {

		this(q1Ion, q3Ion, collisionEnergy, q1Resolution, q3Resolution, transitionGroup, "");
	}

	public IonTransition(double q1Ion, double q3Ion, double collisionEnergy, double q1Resolution, double q3Resolution, int transitionGroup, String compoundName) {

		this(q1Ion, q1Ion, q3Ion, q3Ion, collisionEnergy, q1Resolution, q3Resolution, transitionGroup, compoundName);
	}

	public IonTransition(double q1StartIon, double q1StopIon, double q3StartIon, double q3StopIon, double collisionEnergy, double q1Resolution, double q3Resolution, int transitionGroup, String compoundName) {

		this.q1StartIon = q1StartIon;
		this.q1StopIon = q1StopIon;
		this.q3StartIon = q3StartIon;
		this.q3StopIon = q3StopIon;
		this.collisionEnergy = collisionEnergy;
		this.q1Resolution = q1Resolution;
		this.q3Resolution = q3Resolution;
		this.transitionGroup = transitionGroup;
		this.compoundName = compoundName;
	}

	@Override
	public double getQ1StartIon() {

		return q1StartIon;
	}

	@Override
	public double getQ1StopIon() {

		return q1StopIon;
	}

	@Override
	public double getQ3StartIon() {

		return q3StartIon;
	}

	@Override
	public double getQ3StopIon() {

		return q3StopIon;
	}

	@Override
	public int getQ1Ion() {

		return (int)q1StartIon;
	}

	@Override
	public double getQ3Ion() {

		return q3StartIon;
	}

	@Override
	public double getDeltaQ1Ion() {

		return q1StopIon - q1StartIon;
	}

	@Override
	public double getDeltaQ3Ion() {

		return q3StopIon - q3StartIon;
	}

	@Override
	public double getCollisionEnergy() {

		return collisionEnergy;
	}

	@Override
	public double getQ1Resolution() {

		return q1Resolution;
	}

	@Override
	public double getQ3Resolution() {

		return q3Resolution;
	}

	@Override
	public int getTransitionGroup() {

		return transitionGroup;
	}

	@Override
	public String getCompoundName() {

		return compoundName;
	}

	@Override
	public int getDwell() {

		return dwell;
	}

	@Override
	public void setDwell(int dwell) {

		this.dwell = dwell;
	}

	@Override
	public String toString() {

		return compoundName + " " + q1StartIon + " > " + q3StartIon;
	}
}
