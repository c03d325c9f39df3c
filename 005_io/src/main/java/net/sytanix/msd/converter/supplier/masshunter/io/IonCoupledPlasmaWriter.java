/*
 * Registers an ICP writer in the chromatogram MSD writer hierarchy by extending
 * AbstractChromatogramMSDWriter. writeChromatogram has an empty body, so a call returns without
 * using the file, the chromatogram or the monitor.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.chemclipse.converter.exceptions.FileIsNotWriteableException;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDWriter;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.core.runtime.IProgressMonitor;

public class IonCoupledPlasmaWriter extends AbstractChromatogramMSDWriter {

	@Override
	public void writeChromatogram(File file, IChromatogramMSD chromatogram, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotWriteableException, IOException {

	}
}
