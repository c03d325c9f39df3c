package net.sytanix.msd.converter.supplier.finnigan.itds.io.support;

/**
 * One ion as stored in a scan: its m/z is the increment to the previous ion of the scan.
 */
public class Ion {

	private final double ion;
	private final float abundance;

	public Ion(double ion, float abundance) {

		this.ion = ion;
		this.abundance = abundance;
	}

	public double getIon() {

		return ion;
	}

	public float getAbundance() {

		return abundance;
	}
}
