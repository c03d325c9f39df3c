/*
 * Writes small Finnigan RAW files with RawFile and reads them through ChromatogramReader. For each
 * version the reader dispatches on, it checks the scan count, times, ions and overview. Further
 * tests cover the SIM separation of version 66, proxy scans in large version 64 and 66 files,
 * rejected index entries, the file type 1 layout of version 47, bad headers and single-scan files.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScanProxy;
import net.sytanix.msd.converter.supplier.finnigan.raw.preferences.PreferenceSupplier;

import org.eclipse.chemclipse.model.core.IChromatogram;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ChromatogramReaderTest {

	@TempDir
	File folder;
	/**
	 * The reader keeps no state between calls: read and readOverview each open and close the file
	 * themselves, so one instance serves every test.
	 */
	private final ChromatogramReader reader = new ChromatogramReader();
	private final NullProgressMonitor monitor = new NullProgressMonitor();

	/**
	 * Compares the ions of the 1-based scan in order, m/z within 1e-6 and abundance within 1e-3.
	 * The varargs are m/z and abundance pairs, so passing none asserts that the scan has no ions.
	 */
	private static void assertIons(IChromatogram chromatogram, int scan, double... mzAbundance) {

		List<IIon> ions = ((IScanMSD)chromatogram.getScan(scan)).getIons();
		assertEquals(mzAbundance.length / 2, ions.size(), "ions of scan " + scan);
		for(int i = 0; i < ions.size(); i++) {
			assertEquals(mzAbundance[2 * i], ions.get(i).getIon(), 1e-6);
			assertEquals(mzAbundance[2 * i + 1], ions.get(i).getAbundance(), 1e-3);
		}
	}

	@ParameterizedTest
	@ValueSource(ints = {8, 47, 50, 57, 60, 62, 63, 64, 66})
	void readsEachVersion(int version) throws Exception {

		File file = new RawFile(version, 101, 102).write(new File(folder, "v" + version + ".RAW"));
		IChromatogramMSD chromatogram = reader.read(file, monitor);
		assertEquals(2, chromatogram.getNumberOfScans());
		assertEquals(60000, chromatogram.getStartRetentionTime());
		assertEquals(90000, chromatogram.getStopRetentionTime());
		// The interval is the stop time over the scan count, 90000 / 2 = 45000. The delay is the
		// start time minus the interval, 60000 - 45000 = 15000.
		assertEquals(45000, chromatogram.getScanInterval());
		assertEquals(15000, chromatogram.getScanDelay());
		Calendar date = Calendar.getInstance();
		date.setTime(chromatogram.getDate());
		assertEquals(2021, date.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
		assertEquals(4, date.get(Calendar.DAY_OF_MONTH));
		assertEquals(5, date.get(Calendar.HOUR_OF_DAY));
		if(version == 8) {
			/*
			 * The version 8 reader has no decoder for version 8 itself.
			 */
			assertIons(chromatogram, 1);
		} else {
			assertIons(chromatogram, 1, 101, 1000);
			assertIons(chromatogram, 2, 102, 2000);
		}
		IChromatogram overview = (IChromatogram)reader.readOverview(file, monitor);
		assertEquals(90000, overview.getStopRetentionTime());
		assertEquals(45000, overview.getScanInterval());
		assertEquals(15000, overview.getScanDelay());
		// The overview gives each scan one ion at m/z 0 holding the scan's total abundance. This
		// holds for version 8 too, even though its full read gives no ions.
		assertIons(overview, 1, 0, 1000);
		assertIons(overview, 2, 0, 2000);
	}

	@Test
	void separatesSimScansOfVersion66() throws Exception {

		int[] scanTypes = {0, 2, 2, 2, 2, 2, 2};
		File file = new RawFile(66, 0, 1, new double[]{101, 150, 150, 150, 200, 200, 200}, scanTypes).write(new File(folder, "sim.RAW"));
		// Boolean.getBoolean accepts only the string true. The finally block clears the property,
		// so later tests read the default, which is off.
		System.setProperty(PreferenceSupplier.P_SEPARATE_SIM_MEASUREMENT, "true");
		IChromatogramMSD chromatogram;
		try {
			chromatogram = reader.read(file, monitor);
		} finally {
			System.clearProperty(PreferenceSupplier.P_SEPARATE_SIM_MEASUREMENT);
		}
		// All seven scans stay in the main chromatogram; the separation only fills the referenced
		// ones.
		assertEquals(7, chromatogram.getNumberOfScans());
		List<IChromatogram> referenced = chromatogram.getReferencedChromatograms();
		// There is one chromatogram for the single full scan, then one per SIM ion set, here m/z
		// 150 and m/z 200.
		assertEquals(3, referenced.size());
		assertEquals(1, referenced.get(0).getNumberOfScans());
		double sum = 0;
		for(IChromatogram sim : referenced.subList(1, 3)) {
			assertEquals(3, sim.getNumberOfScans());
			double mz = ((IScanMSD)sim.getScan(1)).getIons().get(0).getIon();
			assertEquals(mz, ((IScanMSD)sim.getScan(3)).getIons().get(0).getIon());
			sum += mz;
		}
		// The two SIM chromatograms may come in either order. The first and third scans of each
		// share one m/z, and the sum 150 + 200 = 350 shows that each set appears once.
		assertEquals(350, sum);
	}

	@Test
	void readsLargeFilesWithProxies() throws Exception {

		for(int version : new int[]{64, 66}) {
			/*
			 * Version 66 file type 3: the first scan has no 56-byte header, the later ones have.
			 */
			File file = new RawFile(version, (version == 66) ? 3 : 0, 1, new double[]{101, 102}, new int[2]).write(new File(folder, "large" + version + ".RAW"));
			try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
				// The file is padded to 250,000,000 bytes. At this size, scan 2 comes back as a
				// VendorScanProxy, which loads its ions from the file on first request.
				randomAccessFile.setLength(250000000);
			}
			IChromatogramMSD chromatogram = reader.read(file, monitor);
			VendorScanProxy scan = assertInstanceOf(VendorScanProxy.class, chromatogram.getScan(2));
			// This is called before any getIons, so it checks the count handed to the proxy up
			// front. The assertIons calls below then load the ions from the file.
			assertEquals(1, scan.getNumberOfIons());
			assertIons(chromatogram, 1, 101, 1000);
			assertIons(chromatogram, 2, 102, 2000);
		}
	}

	@ParameterizedTest
	@ValueSource(ints = {8, 47, 50, 57, 60, 63, 64})
	void readsTheEntryAfterARejectedOne(int version) throws Exception {

		/*
		 * The base peak of the second entry lies above its high mass: that entry gives no scan, the
		 * third one does, with its own trailer record (version 64 takes the m/z from it).
		 */
		RawFile raw = new RawFile(version, 101, 102, 103);
		raw.buffer.putDouble(raw.index + raw.entry + 48, 2000);
		IChromatogramMSD chromatogram = reader.read(raw.write(new File(folder, "rejected" + version + ".RAW")), monitor);
		assertEquals(2, chromatogram.getNumberOfScans());
		// Two scans and a stop time of 120000 show that the read went past the rejected second
		// entry to the third.
		assertEquals(120000, chromatogram.getStopRetentionTime());
		if(version != 8) {
			assertIons(chromatogram, 2, 103, 3000);
		}
	}

	@Test
	void version66ReadsTheEntryAndTrailerRecordAfterARejectedOne() throws Exception {

		RawFile raw = new RawFile(66, 0, 1, new double[]{101, 102, 103}, new int[]{0, 2, 0});
		// Here the second entry, the only SIM one, gets 0 at +48 and is rejected, which leaves two
		// full scans.
		raw.buffer.putDouble(raw.index + raw.entry + 48, 0);
		IChromatogramMSD chromatogram = reader.read(raw.write(new File(folder, "rejected.RAW")), monitor);
		assertEquals(2, chromatogram.getNumberOfScans());
		assertEquals(120000, chromatogram.getStopRetentionTime());
		/*
		 * The SIM trailer record of the rejected entry is given to no scan.
		 */
		assertEquals(2, chromatogram.getReferencedChromatograms().get(0).getNumberOfScans());
		assertEquals(0, chromatogram.getReferencedChromatograms().get(1).getNumberOfScans());
	}

	@Test
	void version47FileType1TakesPeakCountsFromTheStartScanAndTheTic() throws Exception {

		/*
		 * File type 1, scans 2 and 3: the run header of file type 1 at +44 of the raw file info,
		 * the one at +56 (not 0) points with its +28 to the second index (64-byte entries), and the
		 * scans are read one after the other from the data offset at +24 as 8-byte packets.
		 */
		RawFile raw = new RawFile(47, 1, 2, new double[]{101, 102}, new int[2]);
		int secondIndex = raw.data + RawFile.SLOT;
		raw.buffer.putInt(raw.info + 24, raw.data).putInt(raw.info + 44, raw.runHeader).putInt(raw.info + 56, raw.info + 100).putInt(raw.info + 128, secondIndex);
		raw.buffer.putInt(raw.index + 20, 1).putInt(raw.index + raw.entry + 20, 2);
		for(int k = 0; k < 2; k++) {
			// Each 64-byte entry of the second index gets 1.0 or 2.0 at +32, 5000 or 5001 at +40,
			// and 50 at +56. The overview takes its abundances from the +40 values.
			raw.buffer.putDouble(secondIndex + 64 * k + 32, 1.0d + k).putDouble(secondIndex + 64 * k + 40, 5000 + k).putDouble(secondIndex + 64 * k + 56, 50);
		}
		for(int i = 0; i < 3; i++) {
			// This writes three 8-byte packets. Each holds an abundance of 1000, 2000 or 3000
			// shifted left by 8, then an m/z from 101 to 103, and the reader gives back 1000, 2000
			// and 3000.
			raw.buffer.putInt(raw.data + 8 * i, (1000 * (i + 1)) << 8).putInt(raw.data + 8 * i + 4, 101 + i);
		}
		File file = raw.write(new File(folder, "type1.RAW"));
		IChromatogramMSD chromatogram = reader.read(file, monitor);
		assertIons(chromatogram, 1, 101, 1000);
		// The three packets are shared out as one ion for scan 1 and two for scan 2.
		assertIons(chromatogram, 2, 102, 2000, 103, 3000);
		IChromatogram overview = (IChromatogram)reader.readOverview(file, monitor);
		assertIons(overview, 1, 0, 5000);
		assertIons(overview, 2, 0, 5001);
	}

	@Test
	void wrongIdentifierOrSignatureGivesNull() throws Exception {

		RawFile raw = new RawFile(63, 101, 102);
		raw.buffer.putShort(0, (short)41216);
		assertNull(reader.read(raw.write(new File(folder, "identifier.RAW")), monitor));
		// The same buffer is reused: the identifier is set again and the signature byte at 2 is
		// changed. readOverview then returns null, just as read does.
		raw.buffer.putShort(0, (short)41217).put(2, (byte)'X');
		assertNull(reader.readOverview(raw.write(new File(folder, "signature.RAW")), monitor));
	}

	@Test
	void fewerThanTwoScansThrow() throws Exception {

		RawFile raw = new RawFile(63, 101);
		File file = raw.write(new File(folder, "one.RAW"));
		// A file with a single scan ends the read with this IOException, not with an empty or null
		// chromatogram.
		IOException e = assertThrows(IOException.class, () -> reader.read(file, monitor));
		assertEquals("There are no scans stored in the chromatogram.", e.getMessage());
	}
}
