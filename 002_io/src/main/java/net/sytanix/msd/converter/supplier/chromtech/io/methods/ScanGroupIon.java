/*
 * Plain mutable implementation of IScanGroupIon with one field per getter/setter pair and no
 * checks. Numeric fields start at zero and componentName starts at null until set.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class ScanGroupIon implements IScanGroupIon {

	private String componentName;
	/**
	 * Held as an int, so fractional times cannot be stored, and no unit conversion happens here.
	 */
	private int retentionTime;
	private double q1;
	private double q3;
	private double collisionEnergy;
	/**
	 * Dwell time is an int as well; a fractional value would have to be rounded by the caller
	 * before it is set.
	 */
	private int dwellTime;

	@Override
	public String getComponentName() {

		return componentName;
	}

	@Override
	public void setComponentName(String componentName) {

		this.componentName = componentName;
	}

	@Override
	public int getRetentionTime() {

		return retentionTime;
	}

	@Override
	public void setRetentionTime(int retentionTime) {

		this.retentionTime = retentionTime;
	}

	@Override
	public double getQ1() {

		return q1;
	}

	@Override
	public void setQ1(double q1) {

		this.q1 = q1;
	}

	@Override
	public double getQ3() {

		return q3;
	}

	@Override
	public void setQ3(double q3) {

		this.q3 = q3;
	}

	@Override
	public double getCollisionEnergy() {

		return collisionEnergy;
	}

	@Override
	public void setCollisionEnergy(double collisionEnergy) {

		this.collisionEnergy = collisionEnergy;
	}

	@Override
	public int getDwellTime() {

		return dwellTime;
	}

	@Override
	public void setDwellTime(int dwellTime) {

		this.dwellTime = dwellTime;
	}
}
