package net.sytanix.msd.converter.supplier.finnigan.raw.preferences;

/**
 * The preferences of the plug-in, set as Java system properties, e.g.
 * -DseparateSimMeasurement=true.
 */
public class PreferenceSupplier {

	public static final String P_SEPARATE_SIM_MEASUREMENT = "separateSimMeasurement";

	private PreferenceSupplier() {

	}

	/**
	 * The SIM scans of a version 66 file are put into one chromatogram per ion set; off unless the
	 * property is "true".
	 */
	public static boolean isSeparateSimMeasurement() {

		return Boolean.getBoolean(P_SEPARATE_SIM_MEASUREMENT);
	}
}
