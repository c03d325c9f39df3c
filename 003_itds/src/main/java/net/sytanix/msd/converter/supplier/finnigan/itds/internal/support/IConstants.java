/*
 * Holds fixed progress-monitor labels. The import converter shows the import labels, and the
 * reader puts SCAN before each scan number.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.internal.support;

public interface IConstants {

	String IMPORT_ITDS_CHROMATOGRAM = "Import Finnigan ITDS Chromatogram";
	String IMPORT_ITDS_CHROMATOGRAM_OVERVIEW = "Import Finnigan ITDS Overview";
	String PARSE_SCANS = "Parse Scans";
	//
	String EXPORT_ITDS_CHROMATOGRAM = "Export Finnigan ITDS Chromatogram";
	String EXPORT_SCANS = "Export Scans";
	//
	String SCAN = "Scan";
}
