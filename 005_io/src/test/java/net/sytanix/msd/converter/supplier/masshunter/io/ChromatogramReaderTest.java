/*
 * Builds small MassHunter acquisition folders in a temporary directory through the AcqData helper
 * and checks what ChromatogramReader makes of them. It covers centroid, profile, tandem-quadrupole
 * and QTOF scans, the overview with one TIC ion per scan, and the sample info. It also checks that
 * ICP data is refused, that a missing schema is named, and that no file stays open after a
 * malformed schema. Each test writes a schema, scan records and spectrum bytes, then reads from
 * the MSScan.xsd path and asserts scans, ions and metadata.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.sytanix.msd.converter.supplier.masshunter.io.AcqData.Bin;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScanProxy;
import net.sytanix.msd.converter.supplier.masshunter.preferences.PreferenceSupplier;

import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.core.IScan;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramReaderTest {

	/**
	 * Field list for centroid scan records; a record's ByteCount divided by its PointCount gives
	 * its bytes per peak, e.g. 24 / 2 = 12.
	 */
	private static final String[] CENTROID = {"ScanTime double", "MSLevel byte", "TIC double", "SpectrumOffset int", "ByteCount int", "PointCount int"};
	@TempDir
	Path dir;

	/**
	 * Passes the six CENTROID values to bin in field order (minutes, level, TIC, offset, byte
	 * count, point count) so callers can put several records into one builder.
	 */
	private static Bin record(Bin bin, double minutes, int level, double tic, int offset, int byteCount, int pointCount) {

		return bin.d(minutes).b(level).d(tic).i(offset).i(byteCount).i(pointCount);
	}

	private static String ions(IScan scan) {

		StringBuilder builder = new StringBuilder();
		for(IIon ion : ((IScanMSD)scan).getIons()) {
			builder.append(ion.getIon() + "=" + ion.getAbundance() + (ion.getIonTransition() == null ? "" : "@" + ion.getIonTransition().getCollisionEnergy()) + " ");
		}
		return builder.toString().trim();
	}

	/**
	 * Four centroid records sit at offsets 0, 16, 40 and 72 of MSPeak.bin, each offset being the
	 * sum of the byte counts before it (16, 16 + 24, 40 + 32).
	 */
	private AcqData centroid() throws Exception {

		AcqData acqData = new AcqData(dir).write("Devices.xml", "<Devices/>").msts(4).xsd("MSScan.xsd", "MSScanBin", CENTROID);
		Bin records = new Bin();
		record(records, 0.5, 1, 3000, 0, 16, 2);
		record(records, 1.0, 1, 3200, 16, 24, 2);
		record(records, 1.5, 1, 3400, 40, 32, 2);
		record(records, 2.0, 1, 3600, 72, 20, 2);
		Bin peaks = new Bin().f(100, 200).i(1000).i(2000); // 8 bytes a peak
		peaks.d(101, 201).f(1100, 2100); // 12
		peaks.d(102, 202).d(1200, 2200).zeros(20); // 16, then 10
		return acqData.scans(records).write("MSPeak.bin", peaks.bytes());
	}

	@Test
	void readCentroid() throws Exception {

		AcqData acqData = centroid();
		acqData.write("sample_info.xml", "<SampleInfo><Field><Name>Comment</Name><Value> Blank </Value></Field><Field><Name>Sample Name</Name><Value>S1</Value></Field>" //
				+ "<Field><Name>AcqTime</Name><Value>2024-03-01T10:00:00Z</Value></Field><Field><Name>OperatorName</Name><Value>Ann</Value></Field></SampleInfo>");
		PrintStream err = System.err;
		ByteArrayOutputStream warnings = new ByteArrayOutputStream();
		// Warnings printed to System.err go into a buffer with autoflush so the 10-byte-peak
		// message can be searched after reading.
		System.setErr(new PrintStream(warnings, true));
		IChromatogramMSD chromatogram;
		try {
			chromatogram = new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor());
		} finally {
			// Restoring stderr in finally keeps a failed read from leaving later tests writing
			// into the buffer.
			System.setErr(err);
		}
		// Only three of the four records become scans: the fourth has 20 / 2 = 10 bytes per peak,
		// which the reader reports in the warning asserted below.
		assertEquals(3, chromatogram.getNumberOfScans());
		List<IScan> scans = chromatogram.getScans();
		// 0.5 minutes × 60000 = 30000 ms; the third record's 1.5 minutes give 90000 ms.
		assertEquals(30000, scans.get(0).getRetentionTime());
		assertEquals("100.0=1000.0 200.0=2000.0", ions(scans.get(0)));
		assertEquals("101.0=1100.0 201.0=2100.0", ions(scans.get(1)));
		assertEquals("102.0=1200.0 202.0=2200.0", ions(scans.get(2)));
		assertEquals(90000, scans.get(2).getRetentionTime());
		assertTrue(warnings.toString().contains("The number of bytes is not supported yet: 10"));
		// The comment value " Blank " is expected with its spaces trimmed.
		assertEquals("Blank", chromatogram.getMiscInfo());
		assertEquals("S1", chromatogram.getDataName());
		// The acquisition time with its Z suffix is expected as UTC epoch milliseconds.
		assertEquals(1709287200000L, chromatogram.getDate().getTime());
		assertEquals("Ann", chromatogram.getOperator());
		// The chromatogram's file is the acquisition folder, not the schema file that was passed
		// to read.
		assertEquals(acqData.folder, chromatogram.getFile());
	}

	@Test
	void aMalformedSchemaLeavesNoFileOpen() throws Exception {

		// The schema is not well-formed XML, yet read is expected to return without throwing; the
		// test checks only that the schema file is closed afterwards.
		AcqData acqData = new AcqData(dir).write("Devices.xml", "<Devices/>").msts(1).write("MSScan.xsd", "<xs:schema><a></b></xs:schema>");
		new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor());
		// toRealPath resolves links in the temporary path, because the links under /proc/self/fd
		// name real paths.
		assertFalse(openFiles().contains(acqData.file("MSScan.xsd").toPath().toRealPath()));
	}

	/*
	 * The files that this process holds open (Linux).
	 */
	private static List<Path> openFiles() throws IOException {

		List<Path> files = new ArrayList<Path>();
		// Each entry under /proc/self/fd is a symbolic link from a descriptor number to the file
		// it holds open.
		try (DirectoryStream<Path> handles = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for(Path handle : handles) {
				try {
					files.add(Files.readSymbolicLink(handle));
				} catch(IOException e) {
					// Closed meanwhile.
				}
			}
		}
		return files;
	}

	@Test
	void readProfile() throws Exception {

		byte[] payload = new Bin().d(200, 2).i(10).i(20).i(30).bytes();
		byte[] compressed = AcqData.deflate(payload);
		String[] fields = {"ScanTime double", "MSLevel byte", "TIC double", "SpectrumOffset int", "ByteCount int", "PointCount int", "UncompressedByteCount int"};
		String calibrationXml = "<DefaultMassCalibration><DefaultCalibrations><DefaultCalibration><DefaultCalibrationID>1</DefaultCalibrationID><Step><Values>" //
				+ "<Value Number=\"1\">0.05</Value><Value Number=\"2\">0</Value></Values></Step></DefaultCalibration></DefaultCalibrations></DefaultMassCalibration>";
		// The binary calibration has 68 zero bytes before and 19 * 8 zero bytes after the same
		// 0.05 and 0 values as the XML, so both variants must give equal ions.
		byte[] calibrationBin = new Bin().zeros(68).i(1).i(1).d(0.05, 0).zeros(19 * 8).bytes();
		for(int variant = 0; variant < 2; variant++) {
			// Each variant gets its own subfolder, so the MSMassCal.bin of variant 0 is absent
			// when variant 1 reads DefaultMassCal.xml.
			AcqData acqData = new AcqData(dir.resolve("v" + variant)).write("Devices.xml", "<Devices/>").msts(1).xsd("MSScan.xsd", "MSScanBin", fields);
			// UncompressedByteCount carries payload.length; the wrong-size test below shows that a
			// mismatch leaves the scan without ions.
			Bin record = new Bin().d(0.5).b(1).d(60).i(0).i(compressed.length).i(3).i(payload.length);
			acqData.scans(record).write("MSProfile.bin", compressed);
			if(variant == 0) {
				acqData.write("MSMassCal.bin", calibrationBin);
			} else {
				acqData.write("DefaultMassCal.xml", calibrationXml);
			}
			IChromatogramMSD chromatogram = new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor());
			IScanMSD scan = (IScanMSD)chromatogram.getScan(1);
			assertTrue(scan instanceof IVendorScanProxy);
			assertEquals(3, scan.getNumberOfIons());
			// Counting the ions still leaves the total signal at -1.
			assertEquals(-1.0f, scan.getTotalSignal());
			/*
			 * tof 200, 202, 204 give (0.05 * tof)^2 = 100, 102.01, 104.04
			 */
			assertEquals("100.0=10.0 102.0=20.0 104.0=30.0", ions(scan), "variant " + variant);
			// After getIons has run inside ions(), the total signal is the record's TIC of 60.
			assertEquals(60.0f, scan.getTotalSignal());
		}
	}

	@Test
	void readTandem() throws Exception {

		AcqData acqData = new AcqData(dir).devices("TandemQuadrupole", 1).msts(1);
		acqData.xsd("MSScan.xsd", "MSScanBin", "ScanTime double", "MSLevel byte", "TIC double", "SpectrumOffset int", "ByteCount int", "PointCount int", "MinX double", "MaxX double", "CollisionEnergy double", "MzOfInterest double");
		// Following the schema order, the record gives MinX 50, MaxX 52, collision energy 15 and
		// m/z of interest 120 for a level-2 scan with PointCount 3 and ByteCount 12.
		acqData.scans(new Bin().d(0.5).b(2).d(30).i(0).i(12).i(3).d(50, 52, 15, 120)).write("MSProfile.bin", new Bin().f(50, 10, 20).bytes());
		IChromatogramMSD chromatogram = new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor());
		IScanMSD scan = (IScanMSD)chromatogram.getScan(1);
		assertTrue(scan instanceof IVendorScanProxy);
		assertEquals(2, scan.getNumberOfIons());
		assertEquals("51.0=10.0@15.0 52.0=20.0@15.0", ions(scan));
		// MzOfInterest becomes the transition's Q1 start ion.
		assertEquals(120.0, scan.getIons().get(0).getIonTransition().getQ1StartIon());
		/*
		 * Read at once as nominal data.
		 */
		System.setProperty(PreferenceSupplier.P_IMPORT_TRIPLE_QUAD_AS_NOMINAL_DATA, "true");
		try {
			// With the nominal-data preference set as a system property, the same folder is read a
			// second time.
			chromatogram = new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor());
		} finally {
			// Clearing the property in finally keeps it from affecting later tests in the same
			// JVM.
			System.clearProperty(PreferenceSupplier.P_IMPORT_TRIPLE_QUAD_AS_NOMINAL_DATA);
		}
		scan = (IScanMSD)chromatogram.getScan(1);
		// The scan is now a plain scan whose ions have no transitions; MzOfInterest becomes the
		// precursor ion and MSLevel 2 the mass spectrometer value.
		assertFalse(scan instanceof IVendorScanProxy);
		assertEquals("51.0=10.0 52.0=20.0", ions(scan));
		assertEquals(120.0, scan.getPrecursorIon());
		assertEquals(2, scan.getMassSpectrometer());
	}

	@Test
	void readQuadrupoleTimeOfFlight() throws Exception {

		// A QTOF device with one centroid record of 32 bytes for 2 points, which is 16 bytes a
		// peak.
		AcqData acqData = new AcqData(dir).devices("QTOF", 6).msts(1).xsd("MSScan.xsd", "MSScanBin", CENTROID);
		acqData.scans(record(new Bin(), 0.5, 1, 11, 0, 32, 2)).write("MSPeak.bin", new Bin().d(200, 202, 5, 6).bytes());
		acqData.write("MSMassCal.bin", new Bin().zeros(68).i(1).i(1).d(0.05, 0).zeros(19 * 8).bytes());
		IScanMSD scan = (IScanMSD)new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor()).getScan(1);
		assertTrue(scan instanceof IVendorScanProxy);
		assertEquals(2, scan.getNumberOfIons());
		// With the 0.05 calibration, flight times 200 and 202 give (0.05 * 200)^2 = 100 and (0.05
		// * 202)^2 = 10.1^2 = 102.01.
		assertEquals("100.0=5.0 102.01=6.0", ions(scan));
	}

	@Test
	void readQuadrupoleTimeOfFlightPeaksOfEightBytes() throws Exception {

		AcqData acqData = new AcqData(dir).devices("QTOF", 6).msts(1).write("MSProfile.bin", "");
		String[] spectrum = {"SpectrumFormatID int", "SpectrumOffset int", "ByteCount int", "PointCount int"};
		String record = AcqData.complexType("RecordType", "ScanTime double", "MSLevel byte", "TIC double", spectrum[0], spectrum[1], spectrum[2], spectrum[3]);
		// The spectrum fields are defined both inside RecordType and as a separate
		// SpectrumParamsType, and the record bytes carry two such sets.
		acqData.schema("MSScan.xsd", "MSScanBin", record + AcqData.complexType("SpectrumParamsType", spectrum));
		/*
		 * Profile data of format 1 at 0, peak data of format 2 at 0: 2 peaks of 8 bytes.
		 */
		acqData.scans(new Bin().d(0.5).b(1).d(11).i(1).i(0).i(0).i(0).i(2).i(0).i(16).i(2)).write("MSPeak.bin", new Bin().f(100.5f, 200.25f, 5, 6).bytes());
		IScanMSD scan = (IScanMSD)new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor()).getScan(1);
		assertTrue(scan instanceof IVendorScanProxy);
		// 100.5 and 200.25 are exact in binary floating point, so they print without rounding.
		assertEquals("100.5=5.0 200.25=6.0", ions(scan));
	}

	@Test
	void readOverview() throws Exception {

		IChromatogramOverview overview = new ChromatogramReader().readOverview(centroid().file("MSScan.xsd"), new NullProgressMonitor());
		IChromatogramMSD chromatogram = (IChromatogramMSD)overview;
		// The overview keeps all four records, including the 10-byte-peak record that read reports
		// and leaves out.
		assertEquals(4, chromatogram.getNumberOfScans());
		// Each overview scan holds one ion at m/z 0 carrying the record's TIC.
		assertEquals("0.0=3000.0", ions(chromatogram.getScan(1)));
		assertEquals("0.0=3600.0", ions(chromatogram.getScan(4)));
		// The stop time is the last record's 2.0 minutes = 120000 ms, and the interval is the
		// 0.5-minute spacing of 30000 ms.
		assertEquals(120000, chromatogram.getStopRetentionTime());
		assertEquals(30000, chromatogram.getScanInterval());
		assertEquals(0, chromatogram.getScanDelay());
	}

	@Test
	void refuseIcpAndMissingSchema() throws Exception {

		// With the three XSpecific files present, the standard reader refuses the folder as ICP-MS
		// data and throws a FileNotFoundException.
		AcqData acqData = centroid().write("MSScan_XSpecific.xsd", "").write("MSScan_XSpecific.bin", "").write("MSTS_XSpecific.xml", "");
		Exception exception = assertThrows(FileNotFoundException.class, () -> new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor()));
		assertEquals("This is a ICP-MS record.", exception.getMessage());
		acqData.file("MSTS_XSpecific.xml").delete();
		acqData.file("MSScan.xsd").delete();
		// Once the schema is deleted, readOverview fails too and names the missing MSScan.xsd.
		exception = assertThrows(FileNotFoundException.class, () -> new ChromatogramReader().readOverview(acqData.file("MSScan.xsd"), new NullProgressMonitor()));
		assertEquals("MSScan.xsd doesn't exist.", exception.getMessage());
	}

	@Test
	void profileOfWrongSizeLoadsNoIons() throws Exception {

		byte[] compressed = AcqData.deflate(new Bin().d(200, 2).i(10).i(20).i(30).bytes());
		AcqData acqData = new AcqData(dir).write("Devices.xml", "<Devices/>").msts(1);
		acqData.xsd("MSScan.xsd", "MSScanBin", "ScanTime double", "MSLevel byte", "TIC double", "SpectrumOffset int", "ByteCount int", "PointCount int", "UncompressedByteCount int");
		// The 24 given as UncompressedByteCount does not fit three points, as the warning asserted
		// below states.
		acqData.scans(new Bin().d(0.5).b(1).d(60).i(0).i(compressed.length).i(3).i(24)).write("MSProfile.bin", compressed);
		acqData.write("MSMassCal.bin", new Bin().zeros(68).i(1).i(1).d(0.05, 0).zeros(19 * 8).bytes());
		// read itself succeeds; the warning is expected only while getIons runs, so stderr is
		// captured around that call alone.
		IScanMSD scan = (IScanMSD)new ChromatogramReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor()).getScan(1);
		PrintStream err = System.err;
		ByteArrayOutputStream warnings = new ByteArrayOutputStream();
		System.setErr(new PrintStream(warnings, true));
		try {
			// The size mismatch yields an empty ion list, not an exception.
			assertEquals(0, scan.getIons().size());
		} finally {
			System.setErr(err);
		}
		assertTrue(warnings.toString().contains("The scan point count does not match the uncompressed data size."));
	}
}
