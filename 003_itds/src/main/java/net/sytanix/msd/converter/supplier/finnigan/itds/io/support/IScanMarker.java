package net.sytanix.msd.converter.supplier.finnigan.itds.io.support;

/**
 * One record of the scan marker table: where the scan's data starts, its retention time and its
 * total abundance.
 */
public interface IScanMarker {

	long getOffset();

	int getRetentionTime();

	float getAbundance();
}
