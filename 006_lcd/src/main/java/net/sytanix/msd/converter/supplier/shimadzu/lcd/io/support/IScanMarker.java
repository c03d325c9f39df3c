package net.sytanix.msd.converter.supplier.shimadzu.lcd.io.support;

/**
 * One record of the "Spectrum Index" stream, joined with the TIC and the retention time of the
 * same index.
 */
public interface IScanMarker {

	long getTic();

	void setTic(long tic);

	int getRetentionTime();

	void setRetentionTime(int retentionTime);
}
