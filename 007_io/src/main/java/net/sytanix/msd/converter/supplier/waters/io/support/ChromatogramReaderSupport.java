package net.sytanix.msd.converter.supplier.waters.io.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sytanix.msd.converter.supplier.waters.model.IVendorScan;
import net.sytanix.msd.converter.supplier.waters.model.VendorIon;

import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;

/**
 * Decodes the points of a scan in a .DAT file by the peak byte size of its function.
 */
public class ChromatogramReaderSupport {

	/**
	 * Reads the scan of the marker into the mass spectrum. With addIntensities, an ion of the same
	 * m/z and transition as one already in the scan adds its abundance to it.
	 */
	public void readScanNormal(FileSettings fileSettings, ImportSettings importSettings, IIonTransitionSettings ionTransitionSettings, IChromatogramArrayReader in, IScanMarker scanMarker, IVendorScan massSpectrum, boolean addIntensities) throws IOException, AbundanceLimitExceededException, IonLimitExceededException {

		readScan(importSettings.getRecordHeader(fileSettings.getFileNumber()), fileSettings.getPeakByteSize(), ionTransitionSettings, in, scanMarker, massSpectrum, addIntensities);
	}

	/**
	 * Reads the marker's points from its offset. Point i carries the transition Q1 > Q3 of the
	 * i-th masses of the function's record, where the record lists both.
	 */
	public void readScan(RecordHeader recordHeader, int peakByteSize, IIonTransitionSettings ionTransitionSettings, IChromatogramArrayReader in, IScanMarker scanMarker, IVendorScan massSpectrum, boolean addIntensities) throws IOException, AbundanceLimitExceededException, IonLimitExceededException {

		List<Double> ionsQ1 = (recordHeader != null) ? recordHeader.getIonsQ1() : new ArrayList<Double>();
		List<Double> ionsQ3 = (recordHeader != null) ? recordHeader.getIonsQ3() : new ArrayList<Double>();
		in.seek((int)scanMarker.getOffset());
		for(int i = 0; i < scanMarker.getNumberOfPeaks(); i++) {
			IIonTransition ionTransition = null;
			if(i < ionsQ1.size() && i < ionsQ3.size()) {
				ionTransition = ionTransitionSettings.getIonTransition(ionsQ1.get(i), ionsQ1.get(i), ionsQ3.get(i), ionsQ3.get(i), 0.0d, 0.0d, 0.0d, scanMarker.getFunctionNumber());
			}
			double mz;
			float intensity;
			switch(peakByteSize) {
				case 2:
					/*
					 * u16: intensity (value >> 3) * 4^(value & 7); the m/z is the point's Q3 mass
					 * where it has a transition, else its Q1 mass.
					 */
					int value = in.read2BUIntegerLE();
					intensity = (float)((value >> 3) * Math.pow(4, value & 7));
					mz = (ionTransition != null) ? ionsQ3.get(i) : ionsQ1.get(i);
					break;
				case 4:
					/*
					 * u16 m/z, u16 intensity
					 */
					mz = in.read2BUIntegerLE();
					intensity = in.read2BUIntegerLE();
					break;
				case 5:
					/*
					 * u16 m/z, u24 intensity
					 */
					mz = in.read2BUIntegerLE();
					intensity = in.readULongLE(3);
					break;
				case 6:
					/*
					 * 48 bits, from the top: 23 bits m/z base, 5 bits m/z power (m/z = base *
					 * 2^(power - 23)), 4 bits intensity power, 16 bits signed intensity base
					 * (intensity = base * 4^power).
					 */
					long packed = in.readULongLE(6);
					mz = Math.scalb((double)(packed >>> 25), (int)((packed >>> 20) & 31) - 23);
					intensity = (float)((short)(packed & 0xFFFF) * Math.pow(4, (packed >>> 16) & 15));
					break;
				case 8:
					/*
					 * f32 m/z, u32 intensity
					 */
					mz = in.read4BUFloatLE();
					intensity = in.read4BULongLE();
					break;
				case 12:
					/*
					 * f64 m/z, f32 intensity
					 */
					mz = in.read8BDoubleLE();
					intensity = in.read4BFloatLE();
					break;
				case 16:
					/*
					 * f64 m/z, f64 intensity
					 */
					mz = in.read8BDoubleLE();
					intensity = (float)in.read8BDoubleLE();
					break;
				default:
					throw new IOException("Points of " + peakByteSize + " bytes can't be read.");
			}
			massSpectrum.addIon(addIntensities, new VendorIon(mz, intensity, ionTransition));
		}
	}
}
