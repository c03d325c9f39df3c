/*
 * Fills the mass spectra writer contract for this format without writing anything. The
 * single-scan, collection and FileWriter variants all have empty bodies, so they ignore the append
 * flag, throw nothing and leave the target file or writer untouched.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.chemclipse.converter.exceptions.FileIsNotWriteableException;
import org.eclipse.chemclipse.msd.converter.io.AbstractMassSpectraWriter;
import org.eclipse.chemclipse.msd.converter.io.IMassSpectraWriter;
import org.eclipse.chemclipse.msd.model.core.IMassSpectra;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.IProgressMonitor;

public class MassSpectrumWriter extends AbstractMassSpectraWriter implements IMassSpectraWriter {

	@Override
	public void write(File file, IScanMSD massSpectrum, boolean append, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotWriteableException, IOException {

		/*
		 * Writing is not supported.
		 */
	}

	@Override
	public void write(File file, IMassSpectra massSpectra, boolean append, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotWriteableException, IOException {

		/*
		 * Writing is not supported.
		 */
	}

	/**
	 * The given FileWriter is neither written to nor closed here; closing it is left to the
	 * caller.
	 */
	@Override
	public void writeMassSpectrum(FileWriter fileWriter, IScanMSD massSpectrum, IProgressMonitor monitor) throws IOException {

		/*
		 * Writing is not supported.
		 */
	}
}
