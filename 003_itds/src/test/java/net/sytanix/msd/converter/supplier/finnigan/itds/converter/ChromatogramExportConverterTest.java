/*
 * Checks that the export converter refuses any chromatogram. The result must carry exactly one
 * error message, and the target file must not be created.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.itds.model.VendorChromatogram;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramExportConverterTest {

	@TempDir
	File folder;

	@Test
	void convertRefusesWithAMessageAndMakesNoFile() {

		File file = new File(folder, "out.DAT");
		List<String> messages = new ChromatogramExportConverter().convert(file, new VendorChromatogram(), new NullProgressMonitor()).getMessages();
		assertEquals(1, messages.size());
		// The message is compared in full, including its level and title prefix, so rewording any
		// part of it breaks this test.
		assertEquals("ERROR Finnigan ITDS Export Converter: The Finnigan ITDS chromatogram export converter has no capabilities to export chromatograms.", messages.get(0));
		assertFalse(file.exists());
	}
}
