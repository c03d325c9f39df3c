/*
 * Keyed store of numeric scan values with a regular and a peak-as-profile variant;
 * AbstractScanEntry returns NO_VALUE from typed getters when a key is absent.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

public interface IScanEntry {

	int NO_VALUE = -1;

	void put(String key, Number value);

	void putPeakAsProfile(String key, Number value);

	Number getNumber(String key, boolean peakAsProfile);

	int getInteger(String key, boolean peakAsProfile);

	long getLong(String key, boolean peakAsProfile);

	double getDouble(String key, boolean peakAsProfile);
}
