/*
 * Contract for readers that parse a raw file into a chromatogram through an IImportSupport, which
 * holds the open file and the parse state.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.internal.io;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IImportSupport;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFinniganRawReader {

	/**
	 * The version 64 reader returns null when importSupport is null.
	 */
	IChromatogramMSD read(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException;

	/**
	 * Skips the scan data and gives each scan one ion carrying its total signal.
	 */
	IChromatogramOverview readOverview(IImportSupport importSupport, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException;
}
