/*
 * Mutable values of one transition of a dynamic compound: Q1 and Q3 with their resolutions, a
 * collision energy, a used value held as an int rather than a boolean, and a flag for enhancement
 * by dwell time.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public interface IEvoDynTransition {

	double getQ1();

	void setQ1(double q1);

	double getQ3();

	void setQ3(double q3);

	double getCollisionEnergy();

	void setCollisionEnergy(double collisionEnergy);

	int getUsed();

	void setUsed(int used);

	double getQ1Resolution();

	void setQ1Resolution(double q1Resolution);

	double getQ3Resolution();

	void setQ3Resolution(double q3Resolution);

	boolean isEnhancedByDwellTime();

	void setEnhancedByDwellTime(boolean enhancedByDwellTime);
}
