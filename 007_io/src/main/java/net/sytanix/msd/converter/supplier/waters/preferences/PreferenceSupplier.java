package net.sytanix.msd.converter.supplier.waters.preferences;

/**
 * The preferences of the plug-in, set as Java system properties, e.g. -DmergeRecords=false.
 */
public class PreferenceSupplier {

	public static final String P_MERGE_RECORDS = "mergeRecords";

	private PreferenceSupplier() {

	}

	/**
	 * All functions (_FUNCnnn pairs) of a folder are read into one chromatogram; on unless the
	 * property is "false", which reads the one function file given.
	 */
	public static boolean isMergeRecords() {

		return Boolean.parseBoolean(System.getProperty(P_MERGE_RECORDS, "true"));
	}
}
