/*
 * Mutable values for one ion of a scan group: a component name, Q1, Q3, a collision energy, and a
 * retention time and dwell time held as ints.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public interface IScanGroupIon {

	String getComponentName();

	void setComponentName(String componentName);

	int getRetentionTime();

	void setRetentionTime(int retentionTime);

	double getQ1();

	void setQ1(double q1);

	double getQ3();

	void setQ3(double q3);

	double getCollisionEnergy();

	void setCollisionEnergy(double collisionEnergy);

	int getDwellTime();

	void setDwellTime(int dwellTime);
}
