/*
 * Reads one profile mass spectrum from its compressed block in the scan file and turns its points
 * into ions on a vendor scan. importTotalIntensity decodes the block into a proxy holding the
 * intensities, the initial and delta time of flight, the calibration and the condensed flag. It
 * tries LZF first for quadrupole entries and GZIP first otherwise, falling back to the other codec
 * when the first attempt throws. importScan takes that proxy and fills the scan through addScan,
 * which converts each point's time of flight to m/z with the calibration.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import com.ning.compress.lzf.impl.VanillaChunkDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.sytanix.msd.converter.supplier.masshunter.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSD;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDProfileProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanTicProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.ScanTicProxy;
import net.sytanix.msd.converter.supplier.masshunter.model.IVendorScan;
import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

import org.eclipse.chemclipse.numeric.statistics.Calculations;

public class ScanReaderProfileProxy extends AbstractMassHunterReader {

	public IScanTicProxy importTotalIntensity(IScanEntryMSDProfileProxy scanEntryMSDProxy) throws IOException {

		IScanTicProxy scanTicProxy;
		/*
		 * The logic between Agilent Q and TOF/Q-TOF files is not necessarily the same. Adapt this accordingly in future revisions, if required.
		 */
		if(scanEntryMSDProxy.isQuadrupole()) {
			try {
				// Any exception from the first codec, including a failed range or size check,
				// leads to the second reader; an exception from the second reader reaches the
				// caller.
				scanTicProxy = readScansProfileCompressedLZF(scanEntryMSDProxy);
			} catch(Exception e) {
				scanTicProxy = readScansProfileCompressedGZ(scanEntryMSDProxy);
			}
		} else {
			try {
				scanTicProxy = readScansProfileCompressedGZ(scanEntryMSDProxy);
			} catch(Exception e) {
				scanTicProxy = readScansProfileCompressedLZF(scanEntryMSDProxy);
			}
		}
		return scanTicProxy;
	}

	public void importScan(IVendorScan massSpectrum, IScanTicProxy scanTicProxy) {

		addScan(massSpectrum, scanTicProxy.getIntensities(), scanTicProxy.getInitialTimeOfFlight(), scanTicProxy.getDeltaTimeOfFlight(), scanTicProxy.getDefaultCalibration(), scanTicProxy.isCondensed());
	}

	private IScanTicProxy readScansProfileCompressedGZ(IScanEntryMSDProfileProxy scanEntryMSDProxy) throws IOException {

		/*
		 * A small hack ... calculate GZIP headers to be used.
		 */
		byte[] gzHeader = new byte[10];
		// The stored block is passed to GZIPInputStream behind this fixed ten-byte header; bytes
		// not set here stay zero.
		gzHeader[0] = (byte)0x1f;
		gzHeader[1] = (byte)0x8b;
		gzHeader[2] = (byte)0x08;
		gzHeader[8] = (byte)0x04;
		IScanEntryMSD scanEntryMSD = scanEntryMSDProxy.getScanEntryMSD();
		/*
		 * Experimental ...
		 */
		int offset = scanEntryMSD.getSpectrumOffset();
		int numberOfIons = scanEntryMSD.getPointCount();
		int bytesToRead = scanEntryMSD.getByteCount();
		int uncompressedByteCount = scanEntryMSD.getUncompressedByteCount();
		// The uncompressed layout is two 8-byte doubles followed by 4 bytes per point, so 1000
		// points need at least 16 + 4000 = 4016 bytes; checking this before decoding keeps the
		// point loop from reading past the buffer.
		checkPointCount(numberOfIons, uncompressedByteCount);
		RandomAccessFile randomAccessFile = new RandomAccessFile(scanEntryMSDProxy.getFile(), "r");
		byte[] binData;
		try {
			// The file is closed in the finally block even when the range check or the read fails.
			binData = readBlock(randomAccessFile, offset, bytesToRead);
		} finally {
			randomAccessFile.close();
		}
		/*
		 * Merge GZIP header and binary data.
		 */
		byte buffer[] = new byte[gzHeader.length + bytesToRead];
		for(int i = 0; i < gzHeader.length; i++) {
			buffer[i] = gzHeader[i];
		}
		for(int i = 0; i < binData.length; i++) {
			buffer[gzHeader.length + i] = binData[i];
		}
		/*
		 * Decompress binary data.
		 */
		GZIPInputStream gzInputStream = new GZIPInputStream(new ByteArrayInputStream(buffer));
		BufferedInputStream bufferedInputStream = new BufferedInputStream(gzInputStream);
		DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);
		byte[] bufferUnzipped = new byte[uncompressedByteCount];
		// readFully throws if the stream yields fewer than uncompressedByteCount bytes, which
		// importTotalIntensity treats as a reason to try LZF.
		dataInputStream.readFully(bufferUnzipped);
		dataInputStream.close();
		IChromatogramArrayReader inUnzipped = new ChromatogramArrayReader(bufferUnzipped);
		/*
		 * Read the data
		 */
		float intensities[] = new float[numberOfIons];
		// The reader advances sequentially, so both time-of-flight values must be read before the
		// point values that follow them.
		double initialTimeOfFlight = inUnzipped.read8BUDoubleLE(); // Initial time of flight
		double deltaTimeOfFlight = inUnzipped.read8BUDoubleLE(); // Delta time of flight
		for(int i = 0; i < numberOfIons; i++) {
			// Each point's intensity comes from read4BULongLE and is stored as a float, so very
			// large counts lose low-order digits.
			float intensity = inUnzipped.read4BULongLE();
			intensities[i] = intensity;
		}
		IScanTicProxy scanTicProxy = new ScanTicProxy();
		scanTicProxy.setIntensities(intensities);
		scanTicProxy.setInitialTimeOfFlight(initialTimeOfFlight);
		scanTicProxy.setDeltaTimeOfFlight(deltaTimeOfFlight);
		scanTicProxy.setDefaultCalibration(scanEntryMSDProxy.getDefaultCalibration());
		scanTicProxy.setCondensed(scanEntryMSDProxy.isCondensed());
		return scanTicProxy;
	}

	private IScanTicProxy readScansProfileCompressedLZF(IScanEntryMSDProfileProxy scanEntryMSDProxy) throws IOException {

		VanillaChunkDecoder vanillaChunkDecoder = new VanillaChunkDecoder();
		IScanEntryMSD scanEntryMSD = scanEntryMSDProxy.getScanEntryMSD();
		/*
		 * Experimental ...
		 */
		int offset = scanEntryMSD.getSpectrumOffset();
		int numberOfIons = scanEntryMSD.getPointCount();
		int bytesToRead = scanEntryMSD.getByteCount();
		int uncompressedByteCount = scanEntryMSD.getUncompressedByteCount();
		checkPointCount(numberOfIons, uncompressedByteCount);
		RandomAccessFile randomAccessFile = new RandomAccessFile(scanEntryMSDProxy.getFile(), "r");
		byte[] bufferCompressed;
		try {
			bufferCompressed = readBlock(randomAccessFile, offset, bytesToRead);
		} finally {
			randomAccessFile.close();
		}
		/*
		 * Decompress binary data.
		 */
		byte[] bufferUncompressed = new byte[uncompressedByteCount];
		// Decodes the raw LZF data into exactly uncompressedByteCount bytes; corrupt input throws,
		// and importTotalIntensity then tries GZIP.
		vanillaChunkDecoder.decodeChunk(bufferCompressed, 0, bufferUncompressed, 0, uncompressedByteCount);
		IChromatogramArrayReader inUnzipped = new ChromatogramArrayReader(bufferUncompressed);
		/*
		 * Read the data
		 */
		float intensities[] = new float[numberOfIons];
		double initialTimeOfFlight = inUnzipped.read8BUDoubleLE(); // Initial time of flight
		double deltaTimeOfFlight = inUnzipped.read8BUDoubleLE(); // Delta time of flight
		for(int i = 0; i < numberOfIons; i++) {
			float intensity = inUnzipped.read4BULongLE();
			intensities[i] = intensity;
		}
		IScanTicProxy scanTicProxy = new ScanTicProxy();
		scanTicProxy.setIntensities(intensities);
		scanTicProxy.setInitialTimeOfFlight(initialTimeOfFlight);
		scanTicProxy.setDeltaTimeOfFlight(deltaTimeOfFlight);
		scanTicProxy.setDefaultCalibration(scanEntryMSDProxy.getDefaultCalibration());
		scanTicProxy.setCondensed(scanEntryMSDProxy.isCondensed());
		return scanTicProxy;
	}

	private static byte[] readBlock(RandomAccessFile randomAccessFile, long offset, int length) throws IOException {

		// Written as offset > fileLength - length so that no sum can overflow; with a 100-byte
		// file, offset 90 and length 20 give 90 > 80 and the read is refused.
		if(offset < 0 || length < 0 || offset > randomAccessFile.length() - length) {
			throw new IOException("The scan data offset or length is out of the file range.");
		}
		randomAccessFile.seek(offset);
		byte[] data = new byte[length];
		randomAccessFile.readFully(data);
		return data;
	}

	private static void checkPointCount(int numberOfIons, int uncompressedByteCount) throws IOException {

		// The point count is widened to long so that 4 * count cannot overflow int; a negative
		// count is refused as well.
		if(numberOfIons < 0 || 16L + 4L * numberOfIons > uncompressedByteCount) {
			throw new IOException("The scan point count does not match the uncompressed data size.");
		}
	}

	private void addScan(IVendorScan massSpectrum, float[] intensities, double initialTimeOfFlight, double deltaTimeOfFlight, DefaultCalibration defaultCalibration, boolean condensed) {

		// The condensed flag is copied from the scan entry into the proxy by the readers above.
		if(condensed) {
			readIonsProfileCondensed(massSpectrum, intensities, initialTimeOfFlight, deltaTimeOfFlight, defaultCalibration);
		} else {
			readIonsProfileExtended(massSpectrum, intensities, initialTimeOfFlight, deltaTimeOfFlight, defaultCalibration);
		}
	}

	/**
	 * Rounds each point's m/z to a whole number and sums the intensities of points that fall on
	 * the same value, so points at 99.6 and 100.4 both add to m/z 100. Ions are added in HashMap
	 * iteration order, not in m/z order.
	 */
	private void readIonsProfileCondensed(IVendorScan massSpectrum, float[] intensities, double initialTimeOfFlight, double deltaTimeOfFlight, DefaultCalibration defaultCalibration) {

		int ionPrecision = 1;
		int numberOfIons = intensities.length;
		double timeOfFlight = initialTimeOfFlight;
		Map<Long, Float> ionMap = new HashMap<>();
		for(int i = 0; i < numberOfIons; i++) {
			long mz = Math.round(calculateIon(defaultCalibration, timeOfFlight, ionPrecision, false));
			Float intensity = ionMap.get(mz);
			if(intensity != null) {
				ionMap.put(mz, intensity + intensities[i]);
			} else {
				ionMap.put(mz, intensities[i]);
			}
			timeOfFlight += deltaTimeOfFlight;
		}
		for(Map.Entry<Long, Float> entry : ionMap.entrySet()) {
			double mz = entry.getKey();
			// A float sum can overflow to positive infinity; such a sum is capped at
			// Float.MAX_VALUE before the ion is added.
			float intensity = entry.getValue() == Float.POSITIVE_INFINITY ? Float.MAX_VALUE : entry.getValue();
			addIon(mz, intensity, massSpectrum);
		}
	}

	private void readIonsProfileExtended(IVendorScan massSpectrum, float[] intensities, double initialTimeOfFlight, double deltaTimeOfFlight, DefaultCalibration defaultCalibration) {

		/*
		 * Accuracy.
		 */
		int ionPrecision = ION_PRECISION_PROFILE; // Top ions are added to the list anyways.
		int numberOfIons = intensities.length;
		/*
		 * Temporary, skip the centroiding progress.
		 */
		if(numberOfIons > LIMIT_NUMBER_IONS_FILTER) {
			/*
			 * Filter the profile scans.
			 */
			float maxIntensity = Calculations.getMax(intensities);
			float medianIntensity = Calculations.getMedian(intensities);
			// The limit lies one sixth of the way from the median to the maximum; a median of 10
			// and a maximum of 70 give 20.
			float limitIntensity = medianIntensity + ((maxIntensity - medianIntensity) / 6.0f);
			/*
			 * Every ... so and so ion is added.
			 */
			int moduloValue = numberOfIons / 100;
			/*
			 * Add the ions.
			 */
			double timeOfFlight = initialTimeOfFlight;
			for(int i = 0; i < numberOfIons; i++) {
				float abundance = intensities[i];
				if(abundance >= limitIntensity) {
					double mz = calculateIon(defaultCalibration, timeOfFlight, ionPrecision, true);
					addIon(mz, abundance, massSpectrum);
				} else {
					if(i % moduloValue == 0) {
						double mz = calculateIon(defaultCalibration, timeOfFlight, ionPrecision, true);
						addIon(mz, abundance, massSpectrum);
					}
				}
				// The time of flight advances for skipped points too, so each point's m/z stays
				// tied to its index.
				timeOfFlight += deltaTimeOfFlight;
			}
		} else {
			/*
			 * Add all ions.
			 */
			double timeOfFlight = initialTimeOfFlight;
			for(int i = 0; i < numberOfIons; i++) {
				double mz = calculateIon(defaultCalibration, timeOfFlight, ionPrecision, true);
				addIon(mz, intensities[i], massSpectrum);
				timeOfFlight += deltaTimeOfFlight;
			}
		}
	}
}
