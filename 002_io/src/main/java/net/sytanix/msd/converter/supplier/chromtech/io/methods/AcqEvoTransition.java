/*
 * Holds four double values of one transition, set once by the constructor and exposed only through
 * getters, so an instance does not change after creation.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class AcqEvoTransition implements IAcqEvoTransition
{

	private double q1;
	private double q3;
	private double collisionEnergy;
	private double traceInChemStation;

	/**
	 * Arguments follow the field order: q1, q3, collision energy, then the trace value.
	 */
	public AcqEvoTransition(double q1, double q3, double collisionEnergy, double traceInChemStation)
	{
		this.q1 = q1;
		this.q3 = q3;
		this.collisionEnergy = collisionEnergy;
		this.traceInChemStation = traceInChemStation;
	}

	@Override
	public double getQ1()
	{

		return q1;
	}

	@Override
	public double getQ3()
	{

		return q3;
	}

	@Override
	public double getCollisionEnergy()
	{

		return collisionEnergy;
	}

	@Override
	public double getTraceInChemStation()
	{

		return traceInChemStation;
	}
}
