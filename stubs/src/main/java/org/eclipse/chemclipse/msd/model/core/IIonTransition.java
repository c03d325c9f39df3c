/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

/**
 * A Q1 (precursor) to Q3 (product) transition; each mass has a start and a stop.
 */
public interface IIonTransition {

	double getQ1StartIon();

	double getQ1StopIon();

	double getQ3StartIon();

	double getQ3StopIon();

	/**
	 * The Q1 start as a whole number, cut off like a cast.
	 */
	int getQ1Ion();

	/**
	 * The Q3 start.
	 */
	double getQ3Ion();

	/**
	 * Stop less start.
	 */
	double getDeltaQ1Ion();

	double getDeltaQ3Ion();

	double getCollisionEnergy();

	double getQ1Resolution();

	double getQ3Resolution();

	int getTransitionGroup();

	String getCompoundName();

	int getDwell();

	void setDwell(int dwell);
}
