package net.sytanix.msd.converter.supplier.finnigan.raw.internal.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorScan;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScan;

import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.AbstractIon;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;

/**
 * What the version readers share: adding ions, empty scans, and the strings and the instrument id
 * of the files read through a RandomAccessFile.
 */
public abstract class AbstractFinniganRawReader {

	private static final Logger logger = Logger.getLogger(AbstractFinniganRawReader.class);
	/*
	 * The instrument id field is always 92 bytes long.
	 */
	private static final int INSTRUMENT_ID_LENGTH = 92;

	/**
	 * Adds the ion, with its m/z rounded to the precision, only if the abundance is positive and
	 * finite.
	 */
	protected void addIonToMassSpectrum(IVendorScan massSpectrum, double mz, float abundance, int ionPrecision) {

		try {
			/*
			 * Only add masses with an abundance > 0
			 */
			if(abundance >= Float.MIN_VALUE && abundance <= Float.MAX_VALUE) {
				mz = AbstractIon.getIon(mz, ionPrecision);
				IVendorIon ion = new VendorIon(mz, abundance);
				massSpectrum.addIon(ion);
			}
		} catch(AbundanceLimitExceededException e) {
			logger.warn(e);
		} catch(IonLimitExceededException e) {
			logger.warn(e);
		}
	}

	/**
	 * Adds a scan with a single ion of abundance 0 at m/z 0, so that the scan numbers stay in line
	 * with the index.
	 */
	protected void createZeroMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		VendorScan massSpectrum = new VendorScan();
		//
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		try {
			IIon ion = new VendorIon(0, true);
			ion.setAbundance(0);
			massSpectrum.addIon(ion, false);
		} catch(AbundanceLimitExceededException e) {
			logger.warn(e);
		} catch(IonLimitExceededException e) {
			logger.warn(e);
		}
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		//
		chromatogram.addScan(massSpectrum);
	}

	/**
	 * Reads the given number of bytes as UTF-16LE characters (the callers double the stored
	 * character count). A count of 0 or less reads nothing, as the array reader does.
	 */
	protected String readString(RandomAccessFile randomAccessFile, int byteCount) throws IOException {

		byte[] bytes = new byte[Math.max(byteCount, 0)];
		randomAccessFile.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_16LE);
	}

	/**
	 * Reads the 92-byte instrument id as the array reader does: zero bytes are dropped, and bytes
	 * from 1 to 32 become a single space each.
	 */
	protected String readInstrumentId(RandomAccessFile randomAccessFile) throws IOException {

		byte[] bytes = new byte[INSTRUMENT_ID_LENGTH];
		randomAccessFile.readFully(bytes);
		StringBuilder builder = new StringBuilder();
		for(byte value : bytes) {
			if(value > 0) {
				if(value > 32) {
					builder.append((char)value);
				} else {
					builder.append(" ");
				}
			}
		}
		return builder.toString();
	}
}
