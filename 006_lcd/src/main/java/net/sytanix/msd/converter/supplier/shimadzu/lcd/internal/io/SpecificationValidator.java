package net.sytanix.msd.converter.supplier.shimadzu.lcd.internal.io;

import java.io.File;

/**
 * Resolves a given file to the corresponding .lcd file.
 */
public class SpecificationValidator {

	private SpecificationValidator() {

	}

	/**
	 * A directory is resolved to its "Chromatogram.lcd" file, a path ending
	 * with "." gets "lcd" appended and any other path without the ".lcd"
	 * extension gets ".lcd" appended.
	 */
	public static File validateSpecification(File file) {

		// Null passes through unchanged.
		if(file == null)
			return null;
		// The name is lowercased only for the extension checks, so "X.LCD" is kept as it is.
		String name = file.getAbsolutePath().toLowerCase();
		File result;
		if(file.isDirectory()) {
			// The directory check runs first, so a directory named "run.lcd" still resolves to the
			// file inside it.
			result = new File(file.getAbsolutePath() + File.separator + "Chromatogram.lcd");
		} else if(name.endsWith(".")) {
			result = new File(file.getAbsolutePath() + "lcd");
		} else if(!name.endsWith(".lcd")) {
			result = new File(file.getAbsolutePath() + ".lcd");
		} else {
			result = file;
		}
		return result;
	}
}
