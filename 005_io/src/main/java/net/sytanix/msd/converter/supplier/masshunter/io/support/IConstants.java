/*
 * Label strings for progress monitors during chromatogram import, import overview, scan parsing
 * and export, plus a generic scan label.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

public interface IConstants {

	/*
	 * Monitors
	 */
	String IMPORT_CHROMATOGRAM = "Import MassHunter Chromatogram";
	String IMPORT_CHROMATOGRAM_OVERVIEW = "Import MassHunter Chromatogram Overview";
	String PARSE_SCANS = "Parse Scans";
	String EXPORT_CHROMATOGRAM = "Export MassHunter Chromatogram";
	String EXPORT_SCANS = "Export Scans";
	//
	String SCAN = "Scan";
}
