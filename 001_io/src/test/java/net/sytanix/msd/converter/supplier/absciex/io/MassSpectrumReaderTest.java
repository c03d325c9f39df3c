/*
 * Checks that MassSpectrumReader gives an empty spectra list even for a file path in the temporary
 * folder that is never created.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MassSpectrumReaderTest {

	@TempDir
	File folder;

	@Test
	void readGivesEmptySpectra() throws Exception {

		assertEquals(0, new MassSpectrumReader().read(new File(folder, "spectra.wiff"), new NullProgressMonitor()).getList().size());
	}
}
