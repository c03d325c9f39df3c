/*
 * Checks how SpecificationValidator maps a run folder or a file path to MSScan.xsd or
 * MSScan_XSpecific.xsd inside AcqData, and that it creates the .D folder for an export.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecificationValidatorTest {

	@TempDir
	Path dir;

	@Test
	void resolveToTheSchema() {

		File folder = dir.resolve("Run.D").toFile();
		folder.mkdir();
		String acqData = folder.getAbsolutePath() + File.separator + "AcqData" + File.separator;
		// Given the .D folder itself, the schema lies in its AcqData subfolder.
		assertEquals(new File(acqData + "MSScan.xsd"), SpecificationValidator.validateSpecification(folder));
		assertEquals(new File(acqData + "MSScan_XSpecific.xsd"), SpecificationValidator.validateSpecificationICP(folder));
		File scan = new File(acqData + "MSScan");
		// A file named MSScan inside AcqData resolves to MSScan.xsd next to it, and
		// MSScan_XSpecific resolves to MSScan_XSpecific.xsd.
		assertEquals(new File(acqData + "MSScan.xsd"), SpecificationValidator.validateSpecification(scan));
		assertEquals(new File(acqData + "MSScan_XSpecific.xsd"), SpecificationValidator.validateSpecificationICP(new File(acqData + "MSScan_XSpecific")));
		/*
		 * A folder without the extension stands for its .D folder.
		 */
		File plain = dir.toFile();
		assertEquals(new File(plain.getAbsolutePath() + ".D" + File.separator + "AcqData" + File.separator + "MSScan.xsd"), SpecificationValidator.validateSpecification(plain));
	}

	@Test
	void createTheExportFolder() {

		// Export, having no extension, becomes Export.D and is created as a directory.
		File folder = SpecificationValidator.validateInitialDirectory(dir.resolve("Export").toFile());
		assertEquals(dir.resolve("Export.D").toFile(), folder);
		assertTrue(folder.isDirectory());
	}
}
