/*
 * Checks ChromatogramReader against .dat files that DatFiles builds, with the .cdi, method folder
 * and text files read beside them. The tests cover how SRM and dynamic methods name transitions,
 * how the header and the .cdi fill sample texts, the date and method settings, how the overview
 * sums each scan, and what an unknown identifier, a full-scan descriptor and a bad .cdi number
 * lead to. The scans helper flattens a chromatogram to strings, so one assertEquals checks every
 * retention time, ion and transition.
 */
package net.sytanix.msd.converter.supplier.chromtech.io;

import static net.sytanix.msd.converter.supplier.chromtech.io.DatFiles.SWITCH;
import static net.sytanix.msd.converter.supplier.chromtech.io.DatFiles.dat;
import static net.sytanix.msd.converter.supplier.chromtech.io.DatFiles.ion;
import static net.sytanix.msd.converter.supplier.chromtech.io.DatFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sytanix.msd.converter.supplier.chromtech.model.VendorChromatogram;

import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.core.IMethod;
import org.eclipse.chemclipse.model.core.IScan;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramReaderTest {

	private static final IProgressMonitor MONITOR = new NullProgressMonitor();
	@TempDir
	Path dir;

	@Test
	void readNamesSrmTransitionsFromEvoMethod() throws Exception {

		/*
		 * "run.data.dat" must find "run.data.cdi"; the header's names are taken, the empty sample
		 * info from the .cdi.
		 */
		File file = write(dir.resolve("run.data.dat"), dat(7, new String[]{"Alice", "", "S1", "Note"}, //
				new double[][]{{100, 100, 50, 50, 15}, {200, 200, 80, 80, 20}}, new int[][]{{60000, 0}, {61000, 20}}, //
				ion(50), 1000, SWITCH + 1, ion(80), 2000)).toFile();
		// The .cdi's operator Bob and data name Id lose to the header's Alice and S1; only the
		// empty sample info is filled, with Info.
		write(dir.resolve("run.data.cdi"), "/methodpath", dir.toString(), "/methfile", "test.M", "/operator", "Bob", "/miscinfo", "Info", "/dataname", "Id", //
				"/msAcqMethod.setInstrumentName", "TQ", "/msAcqMethod.setStopTime", "2.5", "/msAcqMethod.setSolventDelay", "0.5", //
				"/msAcqMethod.setCollisionGasOn", "true", "/msAcqMethod.SetTimeFilterPeakWidth", "0.1", //
				"/sourceParameter.SourceHeater.Temp", "250", "/instrumentCurves.setSamplingRate", "2");
		// Only CompA is named here, for 100 > 50; the descriptor's 200 > 80 scanlet matches no
		// line.
		write(dir.resolve("test.M/Evo.mth"), "EI", "1.0", "1200", "relative", "20", "CompA\t0\t100\t100\t0.7\t50\t50\t0.7\t-15\t1\t0\t0.01\tMRM");
		IChromatogramMSD chromatogram = new ChromatogramReader().read(file, MONITOR);
		// The markers sit at offsets 0 and 20 and the five data words take 20 bytes, so there is
		// one scan at 60000 ms; after the SWITCH + 1 word the m/z 80 ion is expected without a
		// compound name, labelled with the scan's time: 60000 ms = 1.0 min.
		assertEquals(List.of("60000: 50.0 1000.0 CompA 100, 80.0 2000.0 Unknown Compound RT 1.0 min 200"), scans(chromatogram));
		assertEquals("Alice - Info - S1 - Note1", chromatogram.getMiscInfo());
		Calendar date = Calendar.getInstance();
		date.setTime(chromatogram.getDate());
		// Calendar.MONTH counts from 0, so 2 is March, matching the 2021-03-17 10:20:30 header
		// date.
		assertEquals(List.of(2021, 2, 17, 10, 20, 30), List.of(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)));
		IMethod method = chromatogram.getMethod();
		// Minute values come out in milliseconds: stop time 2.5 becomes 150000, solvent delay 0.5
		// becomes 30000 and peak width 0.1 becomes 6000.
		assertEquals("TQ 150000 30000 true 6000 250.0 2.0", method.getInstrumentName() + " " + method.getStopTime() + " " + method.getSolventDelay() + " " + method.isCollisionGasOn() + " " + method.getTimeFilterPeakWidth() + " " + method.getSourceHeater() + " " + method.getSamplingRate());
		assertEquals(30000, chromatogram.getScanInterval());
		// With the one scan at 60000 ms, interval and delay add up to it: 30000 + 30000.
		assertEquals(30000, chromatogram.getScanDelay());
		/*
		 * The unnamed transitions of the descriptor carry no ion and are cleaned up.
		 */
		assertEquals(2, chromatogram.getIonTransitionSettings().getIonTransitions().size());
	}

	@Test
	void readNamesTransitionsFromDynamicMethod() throws Exception {

		/*
		 * The folder "A.Method.M" holds "A.Method.cvt" and "A.Method.txt"; the first transition
		 * slot of the row is unused and its chemical ionization column empty. The .cvt range starts
		 * at 1 min, so the scan at 0.5 min is unknown.
		 */
		File file = write(dir.resolve("run.dat"), dat(7, new String[]{"Alice", "Info", "", "Note"}, //
				new double[][]{{100, 100, 50, 50, 15}}, new int[][]{{30000, 0}, {60000, 8}, {61000, 16}}, //
				ion(50), 400, ion(50), 500)).toFile();
		// The header's sample info Info wins over the .cdi's Mix, but the header's empty sample id
		// is filled from the data name X.
		write(dir.resolve("run.cdi"), "/methodpath", dir.toString(), "/methfile", "A.Method.M", "/operator", "Bob", "/miscinfo", "Mix", "/dataname", "X");
		Path method = dir.resolve("A.Method.M");
		write(method.resolve("evo.inf"), "1", "1", "0", "0", "0", "0", "0", "20");
		String unused = ",0,0,0,0,0,0,false";
		// Each unused slot holds seven values; the row's second slot holds 100 > 50, like the .dat
		// scanlet and the .cvt line.
		write(method.resolve("EvoDyn.mth"), "h1", "h2", "h3", "C1,1.0,0.5,0.5,Dyn A,,,," + unused + ",100,50,-15,-1,0.7,0.7,false" + unused.repeat(4));
		write(method.resolve("A.Method.cvt"), "1.0,100,0.7,50,0.7,-15,C1,0,0");
		write(method.resolve("A.Method.txt"), "Change ions\tScantime: 0.5 sec", "Dyn A: 1.0 100 > 50 @-15 250 ms");
		IChromatogramMSD chromatogram = new ChromatogramReader().read(file, MONITOR);
		// Three markers at offsets 0, 8 and 16 over four data words give two scans of one ion
		// each; 60000 ms is 1.0 min, inside the .cvt range, so that scan gets Dyn A and the 250 ms
		// dwell of the .txt line.
		assertEquals(List.of("30000: 50.0 400.0 Unknown Compound RT 0.5 min 200", "60000: 50.0 500.0 Dyn A 250"), scans(chromatogram));
		assertEquals("Alice - Info - X - Note1", chromatogram.getMiscInfo());
	}

	@Test
	void readOverviewSumsTheAbundanceOfEachScan() throws Exception {

		/*
		 * The switch record adds nothing; the empty second scan is kept.
		 */
		File file = write(dir.resolve("run.dat"), dat(7, new String[]{"", "", "", ""}, null, //
				new int[][]{{60000, 0}, {61000, 20}, {62000, 20}}, ion(50), 1000, SWITCH + 1, ion(80), 500)).toFile();
		IChromatogramOverview overview = new ChromatogramReader().readOverview(file, MONITOR);
		// Offsets 0, 20 and 20 put all five words into the first scan and none into the second:
		// 1000 + 500 = 1500 at m/z 0.
		assertEquals(List.of("60000: 0.0 1500.0", "61000: 0.0 0.0"), scans((IChromatogramMSD)overview));
		assertEquals(20333, overview.getScanInterval());
		// Interval and delay add up to the first scan's time: 20333 + 39667 = 60000.
		assertEquals(39667, overview.getScanDelay());
	}

	@Test
	void anotherIdentifierGivesNull() throws Exception {

		// Identifier 8 instead of 7 makes both read and readOverview return null.
		File file = write(dir.resolve("run.dat"), dat(8, new String[]{"", "", "", ""}, null, new int[][]{{0, 0}, {0, 0}})).toFile();
		assertNull(new ChromatogramReader().read(file, MONITOR));
		assertNull(new ChromatogramReader().readOverview(file, MONITOR));
	}

	@Test
	void writerWritesNothing() throws Exception {

		File file = dir.resolve("out.dat").toFile();
		new ChromatogramWriter().writeChromatogram(file, new VendorChromatogram(), MONITOR);
		assertFalse(file.exists());
	}

	@Test
	void fullScanIonsCarryNoTransitionAndZeroAbundancesAreDropped() throws Exception {

		File file = write(dir.resolve("run.dat"), dat(7, new String[]{"", "", "", ""}, new double[][]{{50, 500, 0, 0, 0}}, //
				new int[][]{{60000, 0}, {61000, 16}}, ion(100.5), 1000, ion(120), 0)).toFile();
		IChromatogramMSD chromatogram = new ChromatogramReader().read(file, MONITOR);
		// ion() stores m/z times 256, so 100.5 becomes exactly 25728 and reads back as 100.5; the
		// m/z 120 ion with abundance 0 is dropped.
		assertEquals(List.of("60000: 100.5 1000.0"), scans(chromatogram));
		// The descriptor's Q1 runs from 50 to 500 with Q3 at 0, a full scan, so no transition is
		// kept.
		assertEquals(0, chromatogram.getIonTransitionSettings().getIonTransitions().size());
	}

	@Test
	void aBadCdiNumberLeavesTheLaterMethodSettingsUnset() throws Exception {

		File file = write(dir.resolve("run.dat"), dat(7, new String[]{"", "", "", ""}, null, new int[][]{{0, 0}, {0, 0}})).toFile();
		write(dir.resolve("run.cdi"), "/msAcqMethod.setInstrumentName", "TQ", "/msAcqMethod.setStopTime", "abc", "/msAcqMethod.setSolventDelay", "0.5");
		IMethod method = new ChromatogramReader().read(file, MONITOR).getMethod();
		// The bad stop time leaves it at 0 and leaves the valid solvent delay after it unset too,
		// while the instrument name read before it is kept.
		assertEquals("TQ 0 0", method.getInstrumentName() + " " + method.getStopTime() + " " + method.getSolventDelay());
	}

	/**
	 * Each scan as "rt: m/z abundance [compound dwell], ...".
	 */
	private static List<String> scans(IChromatogramMSD chromatogram) {

		List<String> scans = new ArrayList<String>();
		for(IScan scan : chromatogram.getScans()) {
			List<String> ions = new ArrayList<String>();
			for(IIon ion : ((IScanMSD)scan).getIons()) {
				IIonTransition transition = ion.getIonTransition();
				ions.add(ion.getIon() + " " + ion.getAbundance() + ((transition == null) ? "" : " " + transition.getCompoundName() + " " + transition.getDwell()));
			}
			scans.add(scan.getRetentionTime() + ": " + String.join(", ", ions));
		}
		return scans;
	}
}
