/*
 * Read-only values of one transition, as listed by an IAcqEvoCompound, including its trace number
 * as a double.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public interface IAcqEvoTransition {

	double getQ1();

	double getQ3();

	double getCollisionEnergy();

	double getTraceInChemStation();
}
