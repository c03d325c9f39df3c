/*
 * Builds a two-scan ICP-MS acquisition with the masses 7 and 59 and checks IonCoupledPlasmaReader
 * against it. A full read yields one ion per mass with abundances from MSProfile.bin. The overview
 * gives one TIC ion at m/z 0 per scan. A missing MSScan_XSpecific.xsd is named even when
 * MSScan.xsd is the file passed in.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.nio.file.Path;

import net.sytanix.msd.converter.supplier.masshunter.io.AcqData.Bin;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IonCoupledPlasmaReaderTest {

	@TempDir
	Path dir;

	private AcqData icp() throws Exception {

		// Two scan records, at 0.5 and 1.0 minutes with TIC 300 and 700.
		AcqData acqData = new AcqData(dir).msts(2).xsd("MSScan.xsd", "MSScanBin", "ScanTime double", "MSLevel byte", "TIC double");
		acqData.scans(new Bin().d(0.5).b(1).d(300).d(1.0).b(1).d(700));
		// The single ion record lists 7.0 and 59.0, so each scan gets two ions in that order.
		acqData.write("MSTS_XSpecific.xml", "<IonRecords><IonRecord><Masses><Mass>7.0</Mass></Masses><Masses><Mass>59.0</Mass></Masses></IonRecord></IonRecords>");
		acqData.xsd("MSScan_XSpecific.xsd", "MSScanXSpecificBin", "XValue double", "IonDetectorMode int");
		// 72 zero bytes plus 2 scans × 2 masses × 12 bytes, 120 bytes in all.
		acqData.write("MSScan_XSpecific.bin", new Bin().zeros(72 + 2 * 2 * 12).bytes());
		/*
		 * Per scan: a 4-byte value per mass, the abundances, two 8-byte values per mass.
		 */
		Bin profile = new Bin().zeros(68);
		// With two masses, the 4-byte values take 8 bytes and the two 8-byte values per mass take
		// 32 bytes; abundances 100 and 200 lie between them.
		profile.zeros(8).d(100, 200).zeros(32);
		profile.zeros(8).d(300, 400).zeros(32);
		return acqData.write("MSProfile.bin", profile.bytes());
	}

	private static String ions(IChromatogramMSD chromatogram, int scanNumber) {

		StringBuilder builder = new StringBuilder();
		for(IIon ion : ((IScanMSD)chromatogram.getScan(scanNumber)).getIons()) {
			builder.append(ion.getIon() + "=" + ion.getAbundance() + " ");
		}
		return builder.toString().trim();
	}

	@Test
	void read() throws Exception {

		IChromatogramMSD chromatogram = new IonCoupledPlasmaReader().read(icp().file("MSScan_XSpecific.xsd"), new NullProgressMonitor());
		// Retention times of 0.5 and 1.0 minutes give 30000 and 60000 ms.
		assertEquals(2, chromatogram.getNumberOfScans());
		assertEquals(30000, chromatogram.getScan(1).getRetentionTime());
		assertEquals(60000, chromatogram.getScan(2).getRetentionTime());
		assertEquals("7.0=100.0 59.0=200.0", ions(chromatogram, 1));
		assertEquals("7.0=300.0 59.0=400.0", ions(chromatogram, 2));
	}

	@Test
	void readOverview() throws Exception {

		IChromatogramMSD chromatogram = (IChromatogramMSD)new IonCoupledPlasmaReader().readOverview(icp().file("MSScan_XSpecific.xsd"), new NullProgressMonitor());
		assertEquals(2, chromatogram.getNumberOfScans());
		// The overview ignores the masses and holds a single ion at m/z 0 with TIC 300 and 700.
		assertEquals("0.0=300.0", ions(chromatogram, 1));
		assertEquals("0.0=700.0", ions(chromatogram, 2));
	}

	@Test
	void missingSchemaNamesTheXSpecificFile() throws Exception {

		AcqData acqData = icp();
		acqData.file("MSScan_XSpecific.xsd").delete();
		// The reader is handed MSScan.xsd yet reports the XSpecific schema, so it looks for that
		// file itself.
		Exception exception = assertThrows(FileNotFoundException.class, () -> new IonCoupledPlasmaReader().read(acqData.file("MSScan.xsd"), new NullProgressMonitor()));
		assertEquals("MSScan_XSpecific.xsd doesn't exist.", exception.getMessage());
	}
}
