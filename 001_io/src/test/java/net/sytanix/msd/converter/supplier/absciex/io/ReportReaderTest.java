/*
 * Checks that ReportReader reports its parse step to the monitor and keeps only the tab-separated
 * lines from the Sample Name line on, giving no rows when that line is absent.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.chemclipse.converter.model.IReportRowModel;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportReaderTest {

	@TempDir
	File folder;

	@Test
	void readTakesTheRowsFromTheSampleNameLineOn() throws Exception {

		File file = new File(folder, "report.txt");
		// Expected below: the batch line is skipped, the header loses its trailing empty field,
		// and the S1 row keeps its empty second field but loses its fourth value.
		Files.writeString(file.toPath(), "Batch 7\t\nSample Name\tArea\t\nS1\t\t123\tdropped\n");
		StringBuilder task = new StringBuilder();
		IReportRowModel model = new ReportReader().read(file, new NullProgressMonitor() {

			@Override
			public void subTask(String name) {

				task.append(name);
			}
		});
		assertEquals("Parse the report", task.toString());
		assertEquals(List.of(List.of("Sample Name", "Area"), List.of("S1", "", "123")), model.getRows());
	}

	@Test
	void aFileWithoutTheSampleNameLineGivesNoRows() throws Exception {

		File file = new File(folder, "report.txt");
		Files.writeString(file.toPath(), "Batch 7\t\nS1\t123\t\n");
		assertEquals(0, new ReportReader().read(file, new NullProgressMonitor()).getRows().size());
	}
}
