/*
 * Accepts a file as Shimadzu LCD when, after resolution to its .lcd path, Apache POI can open it
 * as an OLE2 compound document that has a root directory.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.converter;

import java.io.File;
import java.io.FileInputStream;

import net.sytanix.msd.converter.supplier.shimadzu.lcd.internal.io.SpecificationValidator;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.eclipse.chemclipse.converter.core.AbstractMagicNumberMatcher;
import org.eclipse.chemclipse.converter.core.IMagicNumberMatcher;

public class MagicNumberMatcher extends AbstractMagicNumberMatcher implements IMagicNumberMatcher {

	@Override
	public boolean checkFileFormat(File file) {

		boolean isValidFormat = false;
		try {
			/*
			 * Try to read as POI document.
			 */
			file = SpecificationValidator.validateSpecification(file);
			FileInputStream fis = new FileInputStream(file);
			// Any failure, such as a missing file or bytes that do not form a compound document,
			// is swallowed and leaves the result false.
			POIFSFileSystem fs = new POIFSFileSystem(fis);
			DirectoryEntry root = fs.getRoot();
			if(root != null) {
				isValidFormat = true;
			}
		} catch(Exception e) {
		}
		return isValidFormat;
	}
}
