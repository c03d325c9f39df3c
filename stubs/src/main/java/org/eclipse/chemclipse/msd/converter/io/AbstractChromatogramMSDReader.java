/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.converter.io;

import java.io.File;

public abstract class AbstractChromatogramMSDReader implements IChromatogramMSDReader {

	/**
	 * The folder that holds the file, ending with the separator.
	 */
	protected String getBaseFileDirectory(File file) {

		return file.getAbsoluteFile().getParent() + File.separator;
	}

	/**
	 * The file name without its last extension.
	 */
	protected String getBaseFileName(File file) {

		String name = file.getName();
		int index = name.lastIndexOf(".");
		return (index > 0) ? name.substring(0, index) : name;
	}
}
