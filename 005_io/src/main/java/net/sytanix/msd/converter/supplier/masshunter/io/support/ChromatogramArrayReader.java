/*
 * Byte-array reader for chromatogram data, built from a file or from an in-memory byte array; all
 * reading behaviour is inherited from AbstractArrayReader.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayReader;

public class ChromatogramArrayReader extends AbstractArrayReader implements IChromatogramArrayReader {

	public ChromatogramArrayReader(File file) throws FileNotFoundException, IOException {

		super(file);
	}

	public ChromatogramArrayReader(byte[] data) {

		super(data);
	}
}
