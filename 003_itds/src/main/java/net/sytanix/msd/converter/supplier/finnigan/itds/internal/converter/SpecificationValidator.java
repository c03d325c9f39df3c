package net.sytanix.msd.converter.supplier.finnigan.itds.internal.converter;

import java.io.File;

/**
 * Maps a user-selected file or directory to the ITDS data file path. It only builds the path and
 * never checks that the file exists.
 */
public class SpecificationValidator {

	/*
	 * Don't load this.
	 */
	private SpecificationValidator() {

	}

	/**
	 * Validates a file, when it's a directory, the CHROMATOGRAM.DAT is appended.
	 * It's also a check for .DAT.
	 * 
	 * @param file
	 */
	public static File validateSpecification(File file) {

		// A null input is passed through as null.
		if(file == null) {
			return null;
		}
		//
		File validFile;
		// The path is upper-cased only for the suffix test, so "run.dat" is kept as it is.
		String path = file.getAbsolutePath().toUpperCase();
		// For a directory the data file is expected inside it: "/data/run" becomes
		// "/data/run/CHROMATOGRAM.DAT".
		if(file.isDirectory()) {
			/*
			 * The DAT file is located in a directory.
			 */
			validFile = new File(file.getAbsolutePath() + File.separator + "CHROMATOGRAM.DAT");
		} else {
			// "run." becomes "run.DAT" rather than "run..DAT".
			if(path.endsWith(".")) {
				validFile = new File(file.getAbsolutePath() + "DAT");
			} else if(!path.endsWith(".DAT")) {
				// "run" becomes "run.DAT". Any other extension is kept and ".DAT" is appended, so
				// "run.raw" becomes "run.raw.DAT".
				validFile = new File(file.getAbsolutePath() + ".DAT");
			} else {
				validFile = file;
			}
		}
		return validFile;
	}
}
