/*
 * A peak fixed at construction: the field named ion holds the m/z value that getMz returns, next
 * to its abundance.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

/**
 * Ion
 */
public class Ion implements IIon {

	private double ion;
	private float abundance;

	public Ion(double ion, float abundance) {

		this.ion = ion;
		this.abundance = abundance;
	}

	@Override
	public double getMz() {

		return ion;
	}

	@Override
	public float getAbundance() {

		return abundance;
	}
}
