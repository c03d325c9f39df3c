package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import net.sytanix.msd.converter.supplier.masshunter.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSD;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDCentroidProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.VendorIon;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;

/**
 * Loads one centroid scan on demand from the position recorded in its scan entry.
 */
public class ScanReaderCentroidProxy extends AbstractMassHunterReader {

	private static final Logger logger = Logger.getLogger(ScanReaderCentroidProxy.class);

	public void importScan(IVendorScan massSpectrum, IScanEntryMSDCentroidProxy scanEntryMSDProxy) throws IOException {

		/*
		 * Prepare
		 */
		DefaultCalibration defaultCalibration = scanEntryMSDProxy.getDefaultCalibration();
		IScanEntryMSD scanEntryMSD = scanEntryMSDProxy.getScanEntryMSD();
		int numberOfIons;
		int offset;
		int bytesToRead;
		// The peak-data flag selects which count, offset and byte length describe the spectrum.
		if(scanEntryMSD.isReadPeakDataInsteadOfProfile()) {
			numberOfIons = scanEntryMSD.getPointCountPeakDataInsteadOfProfile();
			offset = scanEntryMSD.getSpectrumOffsetPeakDataInsteadOfProfile();
			bytesToRead = scanEntryMSD.getByteCountPeakDataInsteadOfProfile();
		} else {
			numberOfIons = scanEntryMSD.getPointCount();
			offset = scanEntryMSD.getSpectrumOffset();
			bytesToRead = scanEntryMSD.getByteCount();
		}
		// The file is opened per scan and always closed in the finally block, even when the bounds
		// check throws.
		RandomAccessFile randomAccessFile = new RandomAccessFile(scanEntryMSDProxy.getFile(), "r");
		byte[] binData;
		try {
			long fileLength = randomAccessFile.length();
			// Comparing against fileLength - offset instead of offset + bytesToRead avoids int
			// overflow for large values.
			if(offset < 0 || bytesToRead < 0 || offset > fileLength || bytesToRead > fileLength - offset) {
				throw new IOException("The spectrum data exceeds the file size.");
			}
			randomAccessFile.seek(offset);
			/*
			 * Preparation
			 */
			binData = new byte[bytesToRead];
			randomAccessFile.read(binData);
		} finally {
			randomAccessFile.close();
		}
		IChromatogramArrayReader in = new ChromatogramArrayReader(binData);
		/*
		 * Sometimes the point count and the byte count do not fit together.
		 * The most sure way to get the count of bytes per peak is to divide the byte count by the number of peaks itself.
		 * byteCount = numberOfPeaks * bytesPerPeak
		 * Check whether to read 8 or 16.
		 */
		int bytesPerPeak = 16;
		// With zero ions the default of 16 is kept, which avoids dividing by zero. For example,
		// 160 bytes / 10 ions = 16, and 80 / 10 = 8.
		if(numberOfIons > 0) {
			bytesPerPeak = bytesToRead / numberOfIons;
		}
		//
		double[] ions;
		/*
		 * Mass and abundance must be of the same size.
		 */
		float[] intensities;
		// Only peak data may use the 8-byte float layout (m/z values, then intensities, as the
		// centroid reader reads them); profile data is always read as 16-byte.
		if(scanEntryMSD.isReadPeakDataInsteadOfProfile() && bytesPerPeak != 16) {
			ions = readIons8(in, numberOfIons);
			intensities = readIntensities8Float(in, numberOfIons);
		} else {
			ions = readIons16QTOF(in, defaultCalibration, numberOfIons, ION_PRECISION_CENTROID_QTOF, false);
			intensities = readIntensities16(in, numberOfIons);
		}
		//
		List<IIon> ionList = new ArrayList<IIon>();
		for(int i = 0; i < numberOfIons; i++) {
			try {
				float intensity = intensities[i];
				// Keeps only positive finite intensities. Zero, negatives, infinity and NaN all
				// fail this test.
				if(intensity >= Float.MIN_VALUE && intensity <= Float.MAX_VALUE) {
					ionList.add(new VendorIon(ions[i], intensity));
				}
			} catch(AbundanceLimitExceededException e) {
				logger.warn(e);
			} catch(IonLimitExceededException e) {
				logger.warn(e);
			}
		}
		/*
		 * Add ions
		 */
		massSpectrum.addIons(ionList, true);
	}
}
