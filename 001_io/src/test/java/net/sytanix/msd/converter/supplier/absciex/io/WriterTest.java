/*
 * Checks that ChromatogramWriter and MassSpectrumWriter throw nothing and leave the target file
 * uncreated, for an empty chromatogram, a single scan and an empty spectra list, with the boolean
 * argument both true and false.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import net.sytanix.msd.converter.supplier.absciex.model.VendorChromatogram;
import net.sytanix.msd.converter.supplier.absciex.model.VendorScan;

import org.eclipse.chemclipse.msd.model.implementation.MassSpectra;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriterTest {

	@TempDir
	File folder;

	@Test
	void theWritersWriteNothing() throws Exception {

		File file = new File(folder, "out.wiff");
		new ChromatogramWriter().writeChromatogram(file, new VendorChromatogram(), new NullProgressMonitor());
		new MassSpectrumWriter().write(file, new VendorScan(), true, new NullProgressMonitor());
		new MassSpectrumWriter().write(file, new MassSpectra(), false, new NullProgressMonitor());
		assertFalse(file.exists());
	}
}
