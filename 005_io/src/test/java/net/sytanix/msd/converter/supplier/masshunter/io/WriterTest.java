/*
 * Checks the writers of this converter. The extended writer turns Export into Export.D/AcqData
 * holding empty MSScan.bin, MSScan.xsd and MSTS.xml. ChromatogramWriter and IonCoupledPlasmaWriter
 * leave the target directory empty.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import net.sytanix.msd.converter.supplier.masshunter.model.VendorChromatogram;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriterTest {

	@TempDir
	Path dir;

	@Test
	void extendedWriterCreatesTheEmptyFiles() throws Exception {

		new ChromatogramWriterExtended().writeChromatogram(dir.resolve("Export").toFile(), new VendorChromatogram(), new NullProgressMonitor());
		String[] names = new File(dir.toFile(), "Export.D/AcqData").list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertArrayEquals(new String[]{"MSScan.bin", "MSScan.xsd", "MSTS.xml"}, names);
		for(String name : names) {
			assertEquals(0, new File(dir.toFile(), "Export.D/AcqData/" + name).length());
		}
	}

	@Test
	void writersWriteNothing() throws Exception {

		new ChromatogramWriter().writeChromatogram(dir.resolve("a").toFile(), new VendorChromatogram(), new NullProgressMonitor());
		new IonCoupledPlasmaWriter().writeChromatogram(dir.resolve("b").toFile(), new VendorChromatogram(), new NullProgressMonitor());
		// Neither writer creates its target file or folder, so the temporary directory stays
		// empty.
		assertEquals(0, dir.toFile().list().length);
	}
}
