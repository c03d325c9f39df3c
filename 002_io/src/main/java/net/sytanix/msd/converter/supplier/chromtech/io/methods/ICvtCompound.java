/*
 * Mutable record of one compound entry: a retention time, Q1 and Q3 values with their resolutions,
 * a collision energy, an id, a convertToSim value and a SIM number. MethodSupport gets a list of
 * these from MethodReader for the method directory and passes it to the transition merger only
 * when the method is dynamic.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public interface ICvtCompound {

	int getRetentionTime();

	void setRetentionTime(int retentionTime);

	double getQ1();

	void setQ1(double q1);

	double getQ1Resolution();

	void setQ1Resolution(double q1Resolution);

	double getQ3();

	void setQ3(double q3);

	double getQ3Resolution();

	void setQ3Resolution(double q3Resolution);

	double getCollisionEnergy();

	void setCollisionEnergy(double collisionEnergy);

	String getId();

	void setId(String id);

	double getConvertToSim();

	void setConvertToSim(double convertToSim);

	int getSimNumber();

	void setSimNumber(int simNumber);
}
