/*
 * Checks ChromatogramReader against compound files that CompoundFile writes into a temporary
 * folder. With sample types 12, 11 and 12, the full read makes the first sample the chromatogram,
 * leaves out the type-11 sample and returns the third as the one referenced chromatogram, with
 * ions named after the Method1 transitions and zero abundances dropped. The overview reads the
 * same samples but sums each scan into one ion, and a Q1 of 1 or a file without scans are checked
 * as edge cases.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.chemclipse.model.core.IChromatogram;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChromatogramReaderTest {

	private static final float[] TRANSITIONS = {100.0f, 80.5f, 150.0f, 60.25f};
	private static final String[] NAMES = {"ABC", "XYZ"};
	/*
	 * Sample 1 is taken, sample 2 is not of type 12, sample 3 keeps its values in DDERealTimeData.
	 */
	private static final int[] SAMPLE_TYPES = {12, 11, 12};
	private static final double[] RETENTION_TIMES = {4000.7d, 6000.2d};
	/**
	 * Laid out scan by scan, one value per transition: scan 1 has ABC 0.5 and XYZ 0.0, scan 2 has
	 * ABC 2.0 and XYZ 7.25.
	 */
	private static final float[] ABUNDANCES = {0.5f, 0.0f, 2.0f, 7.25f};
	//
	@TempDir
	File folder;

	/**
	 * Every test file shares the names, sample types, retention times and abundances; only the
	 * transitions vary.
	 */
	private File writeFile(float[] transitions) throws IOException {

		return CompoundFile.write(new File(folder, "run.wiff"), transitions, NAMES, SAMPLE_TYPES, RETENTION_TIMES, ABUNDANCES);
	}

	private static IIon assertIon(IScanMSD scan, int index, double mz, float abundance) {

		IIon ion = scan.getIons().get(index);
		assertEquals(mz, ion.getIon());
		assertEquals(abundance, ion.getAbundance());
		return ion;
	}

	private static void assertTransition(IIon ion, String name, double q1, double q3) {

		IIonTransition transition = ion.getIonTransition();
		assertEquals(name, transition.getCompoundName());
		assertEquals(q1, transition.getQ1StartIon());
		// The ion's m/z is expected to equal Q3, so each call repeats the ion's m/z as q3.
		assertEquals(q3, transition.getQ3Ion());
	}

	@Test
	void readTakesTheSamplesOfType12WithOneIonPerTransition() throws Exception {

		File file = writeFile(TRANSITIONS);
		IChromatogramMSD chromatogram = new ChromatogramReader().read(file, new NullProgressMonitor());
		assertEquals(file, chromatogram.getFile());
		assertEquals(2, chromatogram.getNumberOfScans());
		assertEquals(3000, chromatogram.getScanInterval());
		// The expected values fit delay = first retention time minus interval: 4000 - 3000 = 1000.
		assertEquals(1000, chromatogram.getScanDelay());
		IScanMSD first = (IScanMSD)chromatogram.getScan(1);
		// 4000.7 ms is expected as 4000, so the fraction is cut, not rounded to 4001.
		assertEquals(4000, first.getRetentionTime());
		// XYZ's 0.0 abundance in scan 1 gives no ion, so only ABC remains.
		assertEquals(1, first.getNumberOfIons());
		assertTransition(assertIon(first, 0, 80.5d, 0.5f), "ABC", 100.0d, 80.5d);
		IScanMSD second = (IScanMSD)chromatogram.getScan(2);
		assertEquals(6000, second.getRetentionTime());
		assertTransition(assertIon(second, 0, 80.5d, 2.0f), "ABC", 100.0d, 80.5d);
		assertTransition(assertIon(second, 1, 60.25d, 7.25f), "XYZ", 150.0d, 60.25d);
		// Both scans are expected to share one transition object for ABC, not equal copies.
		assertSame(first.getIons().get(0).getIonTransition(), second.getIons().get(0).getIonTransition());
		/*
		 * Sample 3, read from DDERealTimeData.
		 */
		List<IChromatogram> referenced = chromatogram.getReferencedChromatograms();
		assertEquals(1, referenced.size());
		IChromatogramMSD third = (IChromatogramMSD)referenced.get(0);
		assertEquals(2, third.getNumberOfScans());
		assertEquals(2, ((IScanMSD)third.getScan(2)).getNumberOfIons());
	}

	@Test
	void readOverviewTakesTheSameSamplesWithTheSummedAbundance() throws Exception {

		IChromatogramOverview overview = new ChromatogramReader().readOverview(writeFile(TRANSITIONS), new NullProgressMonitor());
		IChromatogramMSD chromatogram = (IChromatogramMSD)overview;
		assertEquals(2, chromatogram.getNumberOfScans());
		assertEquals(1, chromatogram.getReferencedChromatograms().size());
		assertEquals(3000, chromatogram.getScanInterval());
		/*
		 * A sum of 1 or less gives no ion.
		 */
		assertEquals(0, ((IScanMSD)chromatogram.getScan(1)).getNumberOfIons());
		IScanMSD second = (IScanMSD)chromatogram.getScan(2);
		assertEquals(6000, second.getRetentionTime());
		assertEquals(1, second.getNumberOfIons());
		// Scan 2 sums 2.0 + 7.25 = 9.25 into a single ion at m/z 0 that carries no transition.
		assertNull(assertIon(second, 0, 0.0d, 9.25f).getIonTransition());
	}

	@Test
	void aTransitionWithQ1AtMostOneGivesNoChromatogram() throws Exception {

		// The second transition's Q1 is 1.0, which is enough for both read and readOverview to
		// return null rather than a chromatogram.
		File file = writeFile(new float[]{100.0f, 80.5f, 1.0f, 60.25f});
		assertNull(new ChromatogramReader().read(file, new NullProgressMonitor()));
		assertNull(new ChromatogramReader().readOverview(file, new NullProgressMonitor()));
	}

	@Test
	void samplesWithoutScansGiveEmptyChromatograms() throws Exception {

		// Empty retention time and abundance arrays give Idx and Scan documents with only their
		// 32-byte headers.
		File file = CompoundFile.write(new File(folder, "empty.wiff"), TRANSITIONS, NAMES, SAMPLE_TYPES, new double[0], new float[0]);
		IChromatogramMSD chromatogram = new ChromatogramReader().read(file, new NullProgressMonitor());
		assertEquals(0, chromatogram.getNumberOfScans());
		assertEquals(0, chromatogram.getScanInterval());
		assertEquals(1, chromatogram.getReferencedChromatograms().size());
	}
}
