/*
 * Writes a directory skeleton instead of chromatogram data: a folder named after the target with
 * ".D" appended, an AcqData subfolder, and three empty files inside it. The chromatogram and
 * monitor are never read.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.chemclipse.converter.exceptions.FileIsNotWriteableException;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDWriter;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.core.runtime.IProgressMonitor;

public class ChromatogramWriterExtended extends AbstractChromatogramMSDWriter {

	@Override
	public void writeChromatogram(File file, IChromatogramMSD chromatogram, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotWriteableException, IOException {

		/*
		 * Create Directories
		 */
		File parentDirectory = new File(file.getAbsolutePath() + ".D");
		// mkdir creates only the last path level, so the target's parent folder must already
		// exist; for target /x/run the result is /x/run.D/AcqData.
		parentDirectory.mkdir();
		File acqDataDirectory = new File(parentDirectory.getAbsolutePath() + File.separator + "AcqData");
		acqDataDirectory.mkdir();
		/*
		 * Files
		 */
		File mstsFile = new File(acqDataDirectory + File.separator + "MSTS.xml");
		// createNewFile leaves an existing file as it is, so repeated writes neither truncate nor
		// fill these files.
		mstsFile.createNewFile();
		File msScanXsdFile = new File(acqDataDirectory + File.separator + "MSScan.xsd");
		msScanXsdFile.createNewFile();
		File msScanBinFile = new File(acqDataDirectory + File.separator + "MSScan.bin");
		msScanBinFile.createNewFile();
	}
}
