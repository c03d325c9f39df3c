/*
 * Shared strings for the LCD converter: descriptions used as message sources in processing info,
 * and labels passed to progress monitor subtasks.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.internal.io;

public interface IConstants {

	/*
	 * Import/Export Descriptions
	 */
	String DESCRIPTION_IMPORT = "Shimadzu LCD Import Converter";
	String DESCRIPTION_EXPORT = "Shimadzu LCD Export Converter";
	/*
	 * Monitor Descriptions
	 */
	String IMPORT_CHROMATOGRAM = "Import Shimadzu LCD Chromatogram";
	String IMPORT_CHROMATOGRAM_OVERVIEW = "Import Shimadzu LCD Overview";
	String PARSE_SCANS = "Parse Scans";
	String EXPORT_CHROMATOGRAM = "Export Shimadzu LCD Chromatogram";
	String EXPORT_SCANS = "Export Scans";
	/**
	 * Prefixed to a 1-based scan number in overview subtasks, so index 2 shows as "Scan 3".
	 */
	String SCAN = "Scan";
	String ION = "Ion";
}
