/*
 * Adds nothing to AbstractArrayReader beyond the IChromatogramArrayReader type; the constructor
 * passes the file on and forwards its FileNotFoundException or IOException.
 */
package net.sytanix.msd.converter.supplier.waters.io.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayReader;

public class ChromatogramArrayReader extends AbstractArrayReader implements IChromatogramArrayReader {

	public ChromatogramArrayReader(File file) throws FileNotFoundException, IOException {

		super(file);
	}
}
