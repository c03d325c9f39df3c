package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;

/**
 * This class checks if the file name indicates a
 * valid MassHunter chromatogram. If not, the name is adjusted to 'filename.D'.
 * 
 */
public class SpecificationValidator {

	private static final String DIR_EXTENSION_UC = ".D";
	private static final String DIR_EXTENSION_LC = ".d";

	private SpecificationValidator() {

		// Keep method empty
	}

	/**
	 * This method validates the selected file/directory.<br/>
	 * If a file without the directory extension is provided, the extension
	 * is appended and the directory is created.
	 * 
	 * @param file
	 * @return File
	 */
	public static File validateInitialDirectory(File file) {

		if(file == null) {
			return null;
		}
		//
		File validFile = file;
		// Any path that is neither an existing directory nor ends in .D or .d gets ".D" appended.
		// For example, /data/run1 becomes /data/run1.D.
		if(!file.isDirectory() && (!file.getPath().endsWith(DIR_EXTENSION_UC) && !file.getPath().endsWith(DIR_EXTENSION_LC))) {
			validFile = new File(file.getPath() + DIR_EXTENSION_UC);
			// The result of mkdir is not checked. The adjusted path is returned whether or not
			// creation succeeded.
			validFile.mkdir();
		}
		return validFile;
	}

	/**
	 * This method validates the selected file/directory.
	 * 
	 * @param file
	 * @return File
	 */
	public static File validateSpecification(File file) {

		if(file == null) {
			return null;
		}
		//
		String path = file.getAbsolutePath().toUpperCase();
		File validFile = null;
		//
		if(file.isDirectory()) {
			if(path.endsWith(DIR_EXTENSION_UC) || path.endsWith(DIR_EXTENSION_LC)) {
				// For example, /data/run1.d becomes /data/run1.d/AcqData/MSScan.xsd.
				validFile = validateBinary(file.getAbsolutePath() + File.separator);
			} else if(path.endsWith(DIR_EXTENSION_UC + File.separator) || path.endsWith(DIR_EXTENSION_LC + File.separator)) {
				validFile = validateBinary(file.getAbsolutePath());
			} else if(path.endsWith(DIR_EXTENSION_UC) && path.endsWith(DIR_EXTENSION_LC)) {
				validFile = file;
			} else {
				// A directory without the extension is treated as its base name. For example,
				// /data/run1 becomes /data/run1.D/AcqData/MSScan.xsd.
				validFile = validateBinary(file.getAbsolutePath() + DIR_EXTENSION_UC + File.separator);
			}
		} else {
			// A bare MSScan or MSScan. file is completed to MSScan.xsd. Any other file is returned
			// unchanged.
			if(path.endsWith("MSSCAN")) {
				validFile = new File(file.getAbsolutePath() + ".xsd");
			} else if(path.endsWith("MSSCAN.")) {
				validFile = new File(file.getAbsolutePath() + "xsd");
			} else {
				validFile = file;
			}
		}
		//
		return validFile;
	}

	/**
	 * Returns the *.xsd file.
	 * 
	 * @param directoryName
	 * @return File
	 */
	private static File validateBinary(String directoryName) {

		// The directory name must already end with a separator, or AcqData is glued onto the last
		// path segment.
		return new File(directoryName + "AcqData" + File.separator + "MSScan.xsd");
	}

	/**
	 * This method validates the selected file/directory.
	 * 
	 * @param file
	 * @return File
	 */
	public static File validateSpecificationICP(File file) {

		if(file == null) {
			return null;
		}
		//
		String path = file.getAbsolutePath().toUpperCase();
		File validFile = null;
		//
		if(file.isDirectory()) {
			if(path.endsWith(DIR_EXTENSION_UC) || path.endsWith(DIR_EXTENSION_LC)) {
				validFile = validateBinaryICP(file.getAbsolutePath() + File.separator);
			} else if(path.endsWith(DIR_EXTENSION_UC + File.separator) || path.endsWith(DIR_EXTENSION_LC + File.separator)) {
				validFile = validateBinaryICP(file.getAbsolutePath());
			} else if(path.endsWith(DIR_EXTENSION_UC) && path.endsWith(DIR_EXTENSION_LC)) {
				validFile = file;
			} else {
				validFile = validateBinaryICP(file.getAbsolutePath() + DIR_EXTENSION_UC + File.separator);
			}
		} else {
			if(path.endsWith("MSSCAN_XSPECIFIC")) {
				validFile = new File(file.getAbsolutePath() + ".xsd");
			} else if(path.endsWith("MSSCAN_XSPECIFIC.")) {
				validFile = new File(file.getAbsolutePath() + "xsd");
			} else {
				validFile = file;
			}
		}
		//
		return validFile;
	}

	/**
	 * Returns the *.xsd file.
	 * 
	 * @param directoryName
	 * @return File
	 */
	private static File validateBinaryICP(String directoryName) {

		return new File(directoryName + "AcqData" + File.separator + "MSScan_XSpecific.xsd");
	}
}
