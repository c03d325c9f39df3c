/*
 * Builds small run folders with RawFolder and reads them through ChromatogramReader. The tests
 * check the merging of functions by retention time, the summed total signals of the overview,
 * record parsing, each accepted point size, lazy proxies for a large data file and the cases that
 * fail. writeRun lays down a two-function run that several tests share, while the others write
 * only the files they need into the temporary folder of their own test. Tests that turn merging
 * off set a system property, and the after-each hook clears it so that the next test starts from
 * the default.
 */
package net.sytanix.msd.converter.supplier.waters.io;

import static net.sytanix.msd.converter.supplier.waters.io.RawFolder.buffer;
import static net.sytanix.msd.converter.supplier.waters.io.RawFolder.function;
import static net.sytanix.msd.converter.supplier.waters.io.RawFolder.marker;
import static net.sytanix.msd.converter.supplier.waters.io.RawFolder.point2;
import static net.sytanix.msd.converter.supplier.waters.io.RawFolder.point6;
import static net.sytanix.msd.converter.supplier.waters.io.RawFolder.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import net.sytanix.msd.converter.supplier.waters.io.support.RecordHeader;
import net.sytanix.msd.converter.supplier.waters.model.IVendorScanProxy;
import net.sytanix.msd.converter.supplier.waters.preferences.PreferenceSupplier;

import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramReaderTest {

	private static final long MZ_100_5 = 6586368; // * 2^(7 - 23) = 100.5
	private static final NullProgressMonitor MONITOR = new NullProgressMonitor();
	/**
	 * JUnit makes a fresh directory for each test, so the files one test writes never meet another
	 * test's files.
	 */
	@TempDir
	File folder;

	/**
	 * PreferenceSupplier reads the property on every call, and ImportSettings captures it when it
	 * is built, so a value left set would change the tests that follow.
	 */
	@AfterEach
	void clearPreference() {

		System.clearProperty(PreferenceSupplier.P_MERGE_RECORDS);
	}

	/*
	 * Function 1: 6-byte points, scans at 1.0 and 1.5 minutes (m/z 100.5, 4000 and 8000).
	 * Function 2: 2-byte points of the transition 100 > 50, one scan at 1.5 minutes (4000).
	 * The names come in the three letter cases the reader tries.
	 */
	private File writeRun() throws IOException {

		// Function 1 has data format 2 packed above bit 10 and two scans. Function 2 has one scan
		// and the single transition 100 > 50.
		write(folder, "_functns.inf", function(1 | (2 << 10), 2, new float[0], new float[0]), function(2, 1, new float[]{100.0f}, new float[]{50.0f}));
		write(folder, "_HEADER.TXT", "$$ Instrument: Q\n".getBytes());
		write(folder, "_extern.inf", "Function 1:\nPolarity\tES+\n".getBytes());
		// The second marker starts at byte 6, right after the first 6-byte point, so each scan of
		// function 1 holds exactly one point.
		write(folder, "_FUNC001.IDX", marker(0, 1, 4000.0f, 1.0f), marker(6, 1, 8000.0f, 1.5f));
		write(folder, "_func002.idx", marker(0, 1, 4000.0f, 1.5f));
		write(folder, "_func002.dat", point2(250, 2));
		// The intensities trace as 1000 * 4^1 = 4000 and 2000 * 4^1 = 8000. The point2(250, 2)
		// above gives 250 * 4^2 = 4000.
		return write(folder, "_FUNC001.DAT", point6(MZ_100_5, 7, 1, 1000), point6(MZ_100_5, 7, 1, 2000));
	}

	/**
	 * The transition is compared as the text "q1 > q3", or as null when the ion has none.
	 */
	private static void assertIon(IIon ion, double mz, float abundance, String transition) {

		assertEquals(mz, ion.getIon());
		assertEquals(abundance, ion.getAbundance());
		assertEquals(transition, (ion.getIonTransition() == null) ? null : ion.getIonTransition().getQ1StartIon() + " > " + ion.getIonTransition().getQ3StartIon());
	}

	/**
	 * Casts to IChromatogramMSD, so the overview test depends on readOverview returning one too.
	 * Scan numbers start at 1.
	 */
	private static List<IIon> ions(IChromatogramOverview chromatogram, int scan) {

		return ((IScanMSD)((IChromatogramMSD)chromatogram).getScan(scan)).getIons();
	}

	@Test
	void readMergesTheFunctionsIntoScansOfEqualRetentionTime() throws Exception {

		IChromatogramMSD chromatogram = new ChromatogramReader().read(writeRun(), MONITOR);
		// The 1.5-minute scans of both functions become one scan, so three markers give two scans.
		assertEquals(2, chromatogram.getNumberOfScans());
		assertEquals(60000, chromatogram.getScan(1).getRetentionTime());
		assertEquals(90000, chromatogram.getScan(2).getRetentionTime());
		assertIon(ions(chromatogram, 1).get(0), 100.5d, 4000.0f, null);
		List<IIon> merged = ions(chromatogram, 2);
		assertEquals(2, merged.size());
		assertIon(merged.get(0), 100.5d, 8000.0f, null);
		// The 2-byte points of function 2 take the Q3 mass 50 as their m/z and carry the 100 > 50
		// transition.
		assertIon(merged.get(1), 50.0d, 4000.0f, "100.0 > 50.0");
		// 45000 equals the last retention time of 90000 divided by the two scans, and 15000 is the
		// first retention time of 60000 minus that interval.
		assertEquals(45000, chromatogram.getScanInterval());
		assertEquals(15000, chromatogram.getScanDelay());
		// After merging, the chromatogram names the data file of function 2 rather than the
		// _FUNC001.DAT that was passed in.
		assertEquals("_func002.dat", chromatogram.getFile().getName());
	}

	@Test
	void readWithMergingOffReadsTheOneFunctionFile() throws Exception {

		System.setProperty(PreferenceSupplier.P_MERGE_RECORDS, "false");
		IChromatogramMSD chromatogram = new ChromatogramReader().read(writeRun(), MONITOR);
		// Only _FUNC001 is read, so the 1.5-minute scan keeps its single 8000 ion and the 4000 of
		// function 2 is absent.
		assertEquals(2, chromatogram.getNumberOfScans());
		assertEquals(1, ions(chromatogram, 2).size());
		assertIon(ions(chromatogram, 2).get(0), 100.5d, 8000.0f, null);
	}

	@Test
	void readOverviewGivesOneIonAtMz0WithTheTotalSignalsOfEqualRetentionTimesAdded() throws Exception {

		IChromatogramOverview overview = new ChromatogramReader().readOverview(writeRun(), MONITOR);
		assertEquals(2, overview.getNumberOfScans());
		assertEquals(1, ions(overview, 1).size());
		// Overview abundances come from the IDX total signals, not from the points; scan 2 adds
		// 8000 and 4000 to give 12000.
		assertIon(ions(overview, 1).get(0), 0.0d, 4000.0f, null);
		assertEquals(1, ions(overview, 2).size());
		assertIon(ions(overview, 2).get(0), 0.0d, 12000.0f, null);
	}

	@Test
	void extractRecordHeadersReadsEachWholeRecord() throws Exception {

		// Cut to 415 bytes, one short of a whole record, so this third record is dropped and two
		// remain.
		byte[] third = Arrays.copyOf(function(4, 9, new float[0], new float[0]), 415);
		// Bits 5 and 15 are set next to function 3 and format 2 but change neither field. The zero
		// among the Q1 slots is left out, which gives 100 and 120.
		File file = write(folder, "_FUNCTNS.INF", function(3 | (2 << 10) | (1 << 5) | (1 << 15), 5, new float[]{100.0f, 0.0f, 120.0f}, new float[]{50.0f}), function(1, 1, new float[0], new float[0]), third);
		List<RecordHeader> recordHeaders = new ChromatogramReader().extractRecordHeaders(file);
		assertEquals(2, recordHeaders.size());
		RecordHeader recordHeader = recordHeaders.get(0);
		assertEquals(3, recordHeader.getFunction());
		assertEquals(2, recordHeader.getDataFormat());
		assertEquals(5, recordHeader.getNumberOfScans());
		assertEquals(List.of(100.0d, 120.0d), recordHeader.getIonsQ1());
		assertEquals(List.of(50.0d), recordHeader.getIonsQ3());
		assertEquals(1, recordHeaders.get(1).getFunction());
	}

	@Test
	void aPeakSizeOutsideTheAcceptedOnesFailsTheImport() throws Exception {

		// With a single marker, the peak size runs to the end of the file: (3 - 0) / 1 = 3 bytes,
		// a size that no layout accepts.
		write(folder, "_FUNC001.IDX", marker(0, 1, 1.0f, 1.0f));
		File file = write(folder, "_FUNC001.DAT", new byte[3]);
		System.setProperty(PreferenceSupplier.P_MERGE_RECORDS, "false");
		IOException e = assertThrows(IOException.class, () -> new ChromatogramReader().read(file, MONITOR));
		assertEquals("The file structure is not appropriate.", e.getMessage());
	}

	@Test
	void aLargeDataFileIsReadAsProxiesWhoseIonsLoadOnUse() throws Exception {

		// The two markers are 6 bytes apart, which gives a peak size of 6. The 40,000,000-byte
		// length set below is what the test relies on to get proxies instead of loaded scans.
		write(folder, "_FUNC001.IDX", marker(0, 1, 4000.0f, 1.0f), marker(6, 1, 0.0f, 1.5f));
		File file = write(folder, "_FUNC001.DAT", point6(MZ_100_5, 7, 1, 1000));
		try (RandomAccessFile dat = new RandomAccessFile(file, "rw")) {
			dat.setLength(40000000);
			System.setProperty(PreferenceSupplier.P_MERGE_RECORDS, "false");
			IChromatogramMSD chromatogram = new ChromatogramReader().read(file, MONITOR);
			assertEquals(2, chromatogram.getNumberOfScans());
			IVendorScanProxy proxy = assertInstanceOf(IVendorScanProxy.class, chromatogram.getScan(1));
			// Before loading, the count and the signal come from the first marker: 1 point and
			// 4000.
			assertEquals(1, proxy.getNumberOfIons());
			assertEquals(4000.0f, proxy.getTotalSignal());
			/*
			 * Changed after the read: the ions come from the file as it is when first asked for.
			 */
			dat.write(point6(MZ_100_5, 7, 2, 1000));
			// The write went to offset 0, where the file pointer still stood, so the loaded ion is
			// 1000 * 4^2 = 16000 instead of the 4000 the file held at read time.
			assertIon(proxy.getIons().get(0), 100.5d, 16000.0f, null);
		}
	}

	@Test
	void eachPeakSizeHasItsLayout() throws Exception {

		// The length of each array is its peak size: 2, 4, 5, 8, 12 and 16 bytes. Each encodes m/z
		// 200 with intensity 300. The 2-byte point gives 75 * 4^1 = 300 and takes its m/z from the
		// Q1 mass, and the 5-byte one keeps only the low three bytes of the int 300.
		byte[][] points = {point2(75, 1), buffer(4).putShort((short)200).putShort((short)300).array(), Arrays.copyOf(buffer(8).putShort((short)200).putInt(300).array(), 5), buffer(8).putFloat(200.0f).putInt(300).array(), buffer(12).putDouble(200.0d).putFloat(300.0f).array(), buffer(16).putDouble(200.0d).putDouble(300.0d).array()};
		System.setProperty(PreferenceSupplier.P_MERGE_RECORDS, "false");
		for(byte[] point : points) {
			// A folder for each size, named like 8.raw, keeps the runs apart.
			File run = new File(folder, point.length + ".raw");
			run.mkdir();
			// a Q1 mass without a Q3 mass: no transition, and the m/z of 2-byte points
			write(run, "_FUNCTNS.INF", function(1, 1, new float[]{200.0f}, new float[0]));
			write(run, "_FUNC001.IDX", marker(0, 1, 300.0f, 1.0f));
			IChromatogramMSD chromatogram = new ChromatogramReader().read(write(run, "_FUNC001.DAT", point), MONITOR);
			assertIon(ions(chromatogram, 1).get(0), 200.0d, 300.0f, null);
		}
	}

	@Test
	void mergingWithoutFunctionRecordsGivesNoChromatogram() throws Exception {

		File file = writeRun();
		// Overwrites the record file with zero bytes, which leaves merging with no function
		// records.
		write(folder, "_functns.inf");
		assertNull(new ChromatogramReader().read(file, MONITOR));
	}

	@Test
	void theWriterWritesNothing() throws Exception {

		File file = new File(folder, "out.raw");
		// Writing a chromatogram read from writeRun leaves no file at the target path.
		new ChromatogramWriter().writeChromatogram(file, new ChromatogramReader().read(writeRun(), MONITOR), MONITOR);
		assertFalse(file.exists());
	}
}
