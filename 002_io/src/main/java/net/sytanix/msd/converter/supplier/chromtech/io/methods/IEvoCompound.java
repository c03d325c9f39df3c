/*
 * Mutable settings of one acquisition group: a group name, a start time, the first mass, last mass
 * and resolution for both Q1 and Q3, a collision energy, cycles, a deltaEMV value, a scan time and
 * a scan mode kept as text. IEvoMethod holds a list of these. MethodSupport passes that whole
 * method to the transition merger when the method is not dynamic.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public interface IEvoCompound {

	String getGroupName();

	void setGroupName(String groupName);

	int getStartTime();

	void setStartTime(int startTime);

	double getQ1FirstMass();

	void setQ1FirstMass(double q1FirstMass);

	double getQ1LastMass();

	void setQ1LastMass(double q1LastMass);

	double getQ1Resolution();

	void setQ1Resolution(double q1Resolution);

	double getQ3FirstMass();

	void setQ3FirstMass(double q3FirstMass);

	double getQ3LastMass();

	void setQ3LastMass(double q3LastMass);

	double getQ3Resolution();

	void setQ3Resolution(double q3Resolution);

	double getCollisionEnergy();

	void setCollisionEnergy(double collisionEnergy);

	double getCycles();

	void setCycles(double cycles);

	double getDeltaEMV();

	void setDeltaEMV(double deltaEMV);

	int getScantime();

	void setScantime(int scanTime);

	String getScanMode();

	void setScanMode(String scanMode);
}
