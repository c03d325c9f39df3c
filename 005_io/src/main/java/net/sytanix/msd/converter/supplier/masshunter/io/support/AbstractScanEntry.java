/*
 * Stores numeric scan attributes in two separate string-keyed maps, one for regular values and one
 * for values recorded under the peak-as-profile variant, and reads them back through typed
 * getters. The boolean flag on every getter picks which map is consulted, so a value put with
 * putPeakAsProfile is only found with peakAsProfile set to true. A missing key yields null from
 * getNumber and NO_VALUE (-1) from the int, long and double getters. Values are narrowed with
 * Number's conversions, so a stored 3.7 read through getInteger gives 3.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.util.HashMap;
import java.util.Map;

abstract public class AbstractScanEntry implements IScanEntry {

	private Map<String, Number> valueMap;
	/**
	 * Kept apart from valueMap so the same key can hold different values for the regular and the
	 * peak-as-profile variant.
	 */
	private Map<String, Number> valueMapPeakAsProfile;

	public AbstractScanEntry() {

		valueMap = new HashMap<String, Number>();
		valueMapPeakAsProfile = new HashMap<String, Number>();
	}

	@Override
	public void put(String key, Number value) {

		valueMap.put(key, value);
	}

	@Override
	public void putPeakAsProfile(String key, Number value) {

		valueMapPeakAsProfile.put(key, value);
	}

	@Override
	public Number getNumber(String key, boolean peakAsProfile) {

		return getNumberFromMap(key, peakAsProfile);
	}

	@Override
	public int getInteger(String key, boolean peakAsProfile) {

		Number number = getNumberFromMap(key, peakAsProfile);
		if(number != null) {
			return number.intValue();
		} else {
			// A stored value of -1 and a missing key give the same result here; only getNumber
			// tells them apart.
			return NO_VALUE;
		}
	}

	@Override
	public long getLong(String key, boolean peakAsProfile) {

		Number number = getNumberFromMap(key, peakAsProfile);
		if(number != null) {
			return number.longValue();
		} else {
			return NO_VALUE;
		}
	}

	@Override
	public double getDouble(String key, boolean peakAsProfile) {

		Number number = getNumberFromMap(key, peakAsProfile);
		if(number != null) {
			return number.doubleValue();
		} else {
			return NO_VALUE;
		}
	}

	private Number getNumberFromMap(String key, boolean peakAsProfile) {

		if(peakAsProfile) {
			return valueMapPeakAsProfile.get(key);
		} else {
			return valueMap.get(key);
		}
	}
}
