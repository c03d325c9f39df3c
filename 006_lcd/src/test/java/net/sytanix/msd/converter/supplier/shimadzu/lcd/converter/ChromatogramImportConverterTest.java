/*
 * Writes OLE2 compound files with Apache POI that hold an MS Raw Data storage with TIC, retention
 * time, index and raw-data streams, then checks the LCD import converter on them. A file or its
 * folder must give one scan per retention time, with the TIC as a single ion at m/z 0. Differing
 * counts must give an error message and no chromatogram. The overview, the magic-number check and
 * a writer that creates no file are checked too.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import net.sytanix.msd.converter.supplier.shimadzu.lcd.io.ChromatogramWriter;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.eclipse.chemclipse.msd.converter.processing.chromatogram.IChromatogramMSDImportConverterProcessingInfo;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramImportConverterTest {

	/**
	 * JUnit gives each test a fresh directory, so a folder passed to the converter holds only the
	 * file that test wrote.
	 */
	@TempDir
	File folder;

	/**
	 * Writes "MS Raw Data" with the TIC values, the retention times, one index record and one
	 * empty raw-data record per TIC value.
	 */
	private File writeLcd(String name, long[] tics, int[] retentionTimes) throws IOException {

		// TIC values are 8-byte little-endian longs, one per scan.
		ByteBuffer tic = ByteBuffer.allocate(tics.length * 8).order(ByteOrder.LITTLE_ENDIAN);
		for(long value : tics) {
			tic.putLong(value);
		}
		// Retention times are 4-byte little-endian ints, in the same order as the TIC values.
		ByteBuffer retentionTime = ByteBuffer.allocate(retentionTimes.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for(int value : retentionTimes) {
			retentionTime.putInt(value);
		}
		POIFSFileSystem fs = new POIFSFileSystem();
		DirectoryEntry directory = fs.getRoot().createDirectory("MS Raw Data");
		directory.createDocument("TIC Data", new ByteArrayInputStream(tic.array()));
		directory.createDocument("Retention Time", new ByteArrayInputStream(retentionTime.array()));
		// 24 zero bytes per scan for the index and 12 per scan for the raw data; the asserted ions
		// come only from the TIC stream.
		directory.createDocument("Spectrum Index", new ByteArrayInputStream(new byte[tics.length * 24]));
		directory.createDocument("MS Raw Data", new ByteArrayInputStream(new byte[tics.length * 12]));
		File file = new File(folder, name);
		// Closing the stream through try-with-resources finishes the file before the converter
		// opens it.
		try (FileOutputStream out = new FileOutputStream(file)) {
			fs.writeFilesystem(out);
		}
		return file;
	}

	private static void assertScan(IScanMSD scan, int retentionTime, double mz, float abundance) {

		assertEquals(retentionTime, scan.getRetentionTime());
		assertEquals(1, scan.getIons().size());
		IIon ion = scan.getIons().get(0);
		assertEquals(mz, ion.getIon());
		assertEquals(abundance, ion.getAbundance());
	}

	@Test
	void convertReadsOneScanPerRetentionTimeWithTheTicAtMz0FromFileAndFolder() throws IOException {

		File file = writeLcd("Chromatogram.lcd", new long[]{1000, 2000}, new int[]{500, 1000});
		// Converting the folder must yield the same chromatogram as the file, and the file path of
		// the .lcd file.
		for(File input : new File[]{file, folder}) {
			IChromatogramMSDImportConverterProcessingInfo processingInfo = new ChromatogramImportConverter().convert(input, new NullProgressMonitor());
			IChromatogramMSD chromatogram = processingInfo.getChromatogram();
			assertEquals(2, chromatogram.getNumberOfScans());
			assertScan((IScanMSD)chromatogram.getScan(1), 500, 0.0d, 1000.0f);
			assertScan((IScanMSD)chromatogram.getScan(2), 1000, 0.0d, 2000.0f);
			// The interval of 500 is the step from retention time 500 to 1000.
			assertEquals(500, chromatogram.getScanInterval());
			assertEquals(0, chromatogram.getScanDelay());
			assertEquals(file.getAbsolutePath(), chromatogram.getFile().getAbsolutePath());
		}
	}

	@Test
	void convertReportsDifferentTicAndRetentionTimeCountsAsErrorMessage() throws IOException {

		// Two TIC values but only one retention time: the converter returns no chromatogram and
		// reports an error instead of throwing.
		File file = writeLcd("Chromatogram.lcd", new long[]{1000, 2000}, new int[]{500});
		IChromatogramMSDImportConverterProcessingInfo processingInfo = new ChromatogramImportConverter().convert(file, new NullProgressMonitor());
		assertNull(processingInfo.getChromatogram());
		assertTrue(processingInfo.hasErrorMessages());
		assertTrue(processingInfo.getMessages().get(0).contains("Something has definitely gone wrong with the file: " + file.getAbsolutePath()));
	}

	@Test
	void convertOverviewGivesTheTicAtMz0() throws IOException {

		File file = writeLcd("sample.lcd", new long[]{1000, 2000}, new int[]{500, 1000});
		IChromatogramMSD chromatogram = (IChromatogramMSD)new ChromatogramImportConverter().convertOverview(file, new NullProgressMonitor()).getChromatogramOverview();
		assertEquals(2, chromatogram.getNumberOfScans());
		assertScan((IScanMSD)chromatogram.getScan(2), 1000, 0.0d, 2000.0f);
	}

	@Test
	void magicNumberMatcherTellsAnOle2LcdFromATextFile() throws IOException {

		File text = new File(folder, "text.lcd");
		Files.writeString(text.toPath(), "not a compound file");
		// A POI-written file passes and a text file with the same .lcd extension fails, so the
		// check reads the content, not the name.
		assertTrue(new MagicNumberMatcher().checkFileFormat(writeLcd("sample.lcd", new long[]{1}, new int[]{1})));
		assertFalse(new MagicNumberMatcher().checkFileFormat(text));
	}

	@Test
	void chromatogramWriterWritesNothing() throws Exception {

		File file = new File(folder, "out.lcd");
		// A null chromatogram is accepted and no output file appears.
		new ChromatogramWriter().writeChromatogram(file, null, new NullProgressMonitor());
		assertFalse(file.exists());
	}
}
