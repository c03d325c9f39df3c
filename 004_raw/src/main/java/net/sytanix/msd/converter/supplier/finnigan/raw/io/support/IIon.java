/*
 * A single peak: its m/z value and its abundance.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

/**
 * Ion
 */
public interface IIon {

	double getMz();

	float getAbundance();
}
