/*
 * Checks that the writer leaves nothing behind: writing an empty chromatogram to a path in a
 * temporary folder must not create that file.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.io;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import net.sytanix.msd.converter.supplier.finnigan.itds.model.VendorChromatogram;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramWriterTest {

	@TempDir
	File folder;

	@Test
	void writeChromatogramWritesNothing() throws Exception {

		File file = new File(folder, "out.DAT");
		// The test method declares Exception, so any exception thrown here fails the test.
		new ChromatogramWriter().writeChromatogram(file, new VendorChromatogram(), new NullProgressMonitor());
		assertFalse(file.exists());
	}
}
