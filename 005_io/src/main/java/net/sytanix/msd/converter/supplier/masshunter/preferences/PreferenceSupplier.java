package net.sytanix.msd.converter.supplier.masshunter.preferences;

/**
 * The preferences of the plug-in, set as Java system properties, e.g.
 * -DimportTripleQuadAsNominalData=true.
 */
public class PreferenceSupplier {

	public static final String P_IMPORT_TRIPLE_QUAD_AS_NOMINAL_DATA = "importTripleQuadAsNominalData";

	private PreferenceSupplier() {

	}

	/**
	 * Tandem quadrupole profile scans are read at once as nominal data instead of on demand; off
	 * unless the property is "true".
	 */
	public static boolean isImportTripleQuadAsNominalData() {

		return Boolean.getBoolean(P_IMPORT_TRIPLE_QUAD_AS_NOMINAL_DATA);
	}
}
