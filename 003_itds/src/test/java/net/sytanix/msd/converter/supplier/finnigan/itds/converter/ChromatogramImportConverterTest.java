/*
 * Runs the ITDS import converter on small files written by ItdsFile. The full import sums the m/z
 * deltas, drops zero abundances and decodes the exponent bits of the abundance word, while the
 * overview reads only the scan markers. A folder input resolves to its CHROMATOGRAM.DAT. A wrong
 * identifier gives neither a chromatogram nor a message, and an unreadable data file gives one
 * error message.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.chemclipse.converter.processing.chromatogram.IChromatogramOverviewImportConverterProcessingInfo;
import org.eclipse.chemclipse.model.core.IChromatogram;
import org.eclipse.chemclipse.msd.converter.processing.chromatogram.IChromatogramMSDImportConverterProcessingInfo;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramImportConverterTest {

	/**
	 * The prefix of the single error message from a failed read; the tests append the absolute
	 * path of the data file that was tried.
	 */
	private static final String FAILED = "ERROR Finnigan ITDS Import Converter: Something has definitely gone wrong with the file: ";
	@TempDir
	File folder;

	/**
	 * Fetches the scan by its 1-based number, then compares its retention time in milliseconds and
	 * its ions, in order and exactly. The varargs are m/z and abundance pairs.
	 */
	private static void assertScan(IChromatogram chromatogram, int scanNumber, int retentionTime, double... mzAndAbundance) {

		IScanMSD scan = (IScanMSD)chromatogram.getScan(scanNumber);
		assertEquals(retentionTime, scan.getRetentionTime());
		List<IIon> ions = scan.getIons();
		assertEquals(mzAndAbundance.length / 2, ions.size());
		for(int i = 0; i < ions.size(); i++) {
			assertEquals(mzAndAbundance[2 * i], ions.get(i).getIon());
			assertEquals(mzAndAbundance[2 * i + 1], ions.get(i).getAbundance());
		}
	}

	@Test
	void convertSumsTheDeltasDropsZeroAbundancesAndDecodesTheAbundanceWordFromFileAndFolder() throws IOException {

		/*
		 * Scan 1: deltas 50, 1 (abundance 0, dropped), 2 (0xFFFF = 16383 * 8^3, the upper bound).
		 * Scan 2: delta 100, 0x4001 = 1 * 8.
		 */
		File file = ItdsFile.write(new File(folder, "CHROMATOGRAM.DAT"), new int[]{5, 8}, new int[]{1000, 8}, new int[][]{{50, 1000, 1, 0, 2, 0xFFFF}, {100, 0x4001}});
		// The same assertions run for the file and for its folder, which the converter resolves to
		// the CHROMATOGRAM.DAT it holds.
		for(File input : new File[]{file, folder}) {
			IChromatogramMSDImportConverterProcessingInfo processingInfo = new ChromatogramImportConverter().convert(input, new NullProgressMonitor());
			IChromatogramMSD chromatogram = processingInfo.getChromatogram();
			assertEquals(file.getAbsolutePath(), chromatogram.getFile().getAbsolutePath());
			assertEquals(2, chromatogram.getNumberOfScans());
			// Retention times are stored in seconds, so 5 comes back as 5000. The m/z 53 is 50 + 1
			// + 2, because the delta of the dropped ion still counts.
			assertScan(chromatogram, 1, 5000, 50.0d, 1000.0d, 53.0d, 8388096.0d);
			assertScan(chromatogram, 2, 8000, 100.0d, 8.0d);
			/*
			 * Interval 8000 / 2 = 4000, delay 5000 - 4000.
			 */
			assertEquals(4000, chromatogram.getScanInterval());
			assertEquals(1000, chromatogram.getScanDelay());
			assertTrue(processingInfo.getMessages().isEmpty());
		}
	}

	@Test
	void convertOverviewGivesTheMarkerAbundanceAtMz0WithoutReadingTheScanData() throws IOException {

		/*
		 * The markers point past the end of the file: the overview does not go there, the full
		 * import does and fails.
		 */
		File file = ItdsFile.write(new File(folder, "run.DAT"), new int[]{2, 4}, new int[]{1500, 0x8002}, null);
		IChromatogramOverviewImportConverterProcessingInfo processingInfo = new ChromatogramImportConverter().convertOverview(file, new NullProgressMonitor());
		IChromatogram chromatogram = (IChromatogram)processingInfo.getChromatogramOverview();
		assertEquals(2, chromatogram.getNumberOfScans());
		// Each overview scan has one ion at m/z 0 carrying the marker's decoded abundance word;
		// the stored 2 seconds become 2000.
		assertScan(chromatogram, 1, 2000, 0.0d, 1500.0d);
		// For 0x8002, the top two bits (10) select 8^2 = 64 and the low 14 bits hold 2, so the
		// abundance is 2 * 64 = 128.
		assertScan(chromatogram, 2, 4000, 0.0d, 128.0d);
		assertEquals(List.of(), processingInfo.getMessages());
		// The full import seeks to the marker offset 4096 in this 152-byte file, and it returns
		// the failure message instead of throwing.
		assertEquals(List.of(FAILED + file.getAbsolutePath()), new ChromatogramImportConverter().convert(file, new NullProgressMonitor()).getMessages());
	}

	@Test
	void aWrongIdentifierGivesNoChromatogramAndNoError() throws IOException {

		/*
		 * 65536 stored little-endian (00 00 01 00) is not the identifier, which is read big-endian.
		 */
		File file = ItdsFile.write(new File(folder, "run.DAT"), new int[]{1}, new int[]{10}, new int[][]{{50, 10}});
		byte[] data = Files.readAllBytes(file.toPath());
		// Only the identifier bytes change, so the null result below comes from the identifier
		// check, not from the count, the markers or the scan data.
		data[1] = 0;
		data[2] = 1;
		Files.write(file.toPath(), data);
		IChromatogramMSDImportConverterProcessingInfo processingInfo = new ChromatogramImportConverter().convert(file, new NullProgressMonitor());
		// A wrong identifier is not treated as an error: neither the import nor the overview
		// returns a chromatogram, and no message is added.
		assertNull(processingInfo.getChromatogram());
		assertTrue(processingInfo.getMessages().isEmpty());
		assertNull(new ChromatogramImportConverter().convertOverview(file, new NullProgressMonitor()).getChromatogramOverview());
	}

	@Test
	void aFileWithoutScansGivesAnEmptyChromatogramAndAFolderWithoutTheDataFileTheErrorMessageWithTheResolvedPath() throws IOException {

		// With no scans, the file is only the 128-byte header holding the identifier and a scan
		// count of 0.
		File file = ItdsFile.write(new File(folder, "empty.DAT"), new int[0], new int[0], new int[0][]);
		IChromatogramMSDImportConverterProcessingInfo processingInfo = new ChromatogramImportConverter().convert(file, new NullProgressMonitor());
		assertEquals(0, processingInfo.getChromatogram().getNumberOfScans());
		assertTrue(processingInfo.getMessages().isEmpty());
		// This folder exists but holds no CHROMATOGRAM.DAT; the overview still resolves that path
		// and names it in its error message.
		File empty = new File(folder, "empty");
		empty.mkdir();
		List<String> messages = new ChromatogramImportConverter().convertOverview(empty, new NullProgressMonitor()).getMessages();
		assertEquals(List.of(FAILED + new File(empty, "CHROMATOGRAM.DAT").getAbsolutePath()), messages);
	}
}
