/*
 * Reads one tandem scan stored as uncompressed little-endian floats and adds its ions to a vendor
 * scan. importScan reads the block, rebuilds an evenly spaced m/z axis from the entry's minimum
 * and maximum X and its point count, and passes ions and intensities to addIons. addIons attaches
 * an ion transition from the chromatogram's transition settings when the entry is MS level 2 with
 * a collision energy. A block whose first float is not the start m/z adds no ions to the scan.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.sytanix.msd.converter.supplier.masshunter.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSD;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDTandemProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScan;

import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;

public class ScanReaderTandemProxy extends AbstractMassHunterReader {

	public void importScan(IVendorScan massSpectrum, IScanEntryMSDTandemProxy scanEntryMSDProxy) throws IOException {

		IScanEntryMSD scanEntryMSD = scanEntryMSDProxy.getScanEntryMSD();
		int offset = scanEntryMSD.getSpectrumOffset();
		int bytesToRead = scanEntryMSD.getByteCount();
		int numberOfIons = scanEntryMSD.getPointCount();
		RandomAccessFile randomAccessFile = new RandomAccessFile(scanEntryMSDProxy.getFile(), "r");
		byte[] binData;
		try {
			binData = readBlock(randomAccessFile, offset, bytesToRead);
		} finally {
			randomAccessFile.close();
		}
		IChromatogramArrayReader reader = new ChromatogramArrayReader(binData);
		/*
		 * Adjust the m/z values
		 */
		numberOfIons--;
		double startMZ = scanEntryMSD.getMinX();
		double stopMZ = scanEntryMSD.getMaxX();
		double deltaMZ = (stopMZ - startMZ) / numberOfIons;
		/*
		 * Read the data
		 */
		if(reader.read4BUFloatLE() == startMZ) {
			// Requires 4 bytes for each original point, the start value included; long arithmetic
			// keeps the product from overflowing.
			if(numberOfIons < 0 || 4L * (numberOfIons + 1L) > binData.length) {
				throw new IOException("The scan point count does not match the scan data size.");
			}
			double[] ions = new double[numberOfIons];
			float[] intensities = new float[numberOfIons];
			double mz = startMZ;
			for(int i = 0; i < numberOfIons; i++) {
				mz += deltaMZ;
				ions[i] = mz;
				intensities[i] = reader.read4BUFloatLE();
			}
			addIons(scanEntryMSDProxy.getChromatogram(), massSpectrum, scanEntryMSD, ions, intensities);
		} else {
			/*
			 * Not supported
			 */
		}
	}

	private static byte[] readBlock(RandomAccessFile randomAccessFile, long offset, int length) throws IOException {

		// Written as offset > fileLength - length so that no sum can overflow.
		if(offset < 0 || length < 0 || offset > randomAccessFile.length() - length) {
			throw new IOException("The scan data offset or length is out of the file range.");
		}
		randomAccessFile.seek(offset);
		byte[] data = new byte[length];
		randomAccessFile.readFully(data);
		return data;
	}

	private void addIons(IChromatogramMSD chromatogram, IVendorScan massSpectrum, IScanEntryMSD scanEntryMSD, double[] ions, float[] intensities) {

		IIonTransitionSettings ionTransitionSettings = chromatogram.getIonTransitionSettings();
		int numberOfIons = ions.length;
		int msLevel = scanEntryMSD.getMsLevel();
		for(int i = 0; i < numberOfIons; i++) {
			double ion = ions[i];
			IIonTransition ionTransition = null;
			double collisionEnergy = scanEntryMSD.getCollisionEnergy();
			// Both a collision energy other than -1 and MS level 2 are required; otherwise the ion
			// is added with a null transition.
			if(collisionEnergy != -1 && msLevel == 2) {
				/*
				 * Parent ion
				 */
				double mzOfInterest = scanEntryMSD.getMzOfInterest();
				// The parent filter is narrowed to the single m/z of interest and the product
				// filter to this ion, each at unit resolution.
				double filter1FirstIon = mzOfInterest;
				double filter1LastIon = mzOfInterest;
				/*
				 * Product ion
				 */
				double filter3FirstIon = ion;
				double filter3LastIon = ion;
				double filter1Resolution = 1.0d; // Unit mass
				double filter3Resolution = 1.0d; // Unit mass
				int transitionGroup = 0; // Not used
				ionTransition = ionTransitionSettings.getIonTransition(filter1FirstIon, filter1LastIon, filter3FirstIon, filter3LastIon, collisionEnergy, filter1Resolution, filter3Resolution, transitionGroup);
			} else {
				/*
				 * MSn or MS
				 */
			}
			/*
			 * Add the ion
			 */
			addIon(AbstractIon.getIon(ions[i], 1), intensities[i], massSpectrum, ionTransition);
		}
	}
}
