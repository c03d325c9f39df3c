package net.sytanix.msd.converter.supplier.waters.io.support;

/**
 * One record of a _FUNCnnn.IDX file: where a scan's points start in the paired .DAT file.
 */
public interface IScanMarker {

	/**
	 * The nnn of the _FUNCnnn file the marker was read from, -1 if the name holds none.
	 */
	int getFunctionNumber();

	/**
	 * The byte offset of the scan's first point in the .DAT file.
	 */
	long getOffset();

	int getNumberOfPeaks();

	float getTotalSignal();

	/**
	 * In milliseconds.
	 */
	int getRetentionTime();
}
