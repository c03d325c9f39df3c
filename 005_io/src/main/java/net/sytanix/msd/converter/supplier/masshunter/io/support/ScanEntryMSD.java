/*
 * Exposes one scan record as typed values: each getter looks up a fixed column name through the
 * inherited getInteger, getDouble or getLong, and a few convert units or narrow the type. The
 * second lookup argument is false everywhere except the three PeakDataInsteadOfProfile getters,
 * which pass true with the same column names as their plain counterparts. The
 * readPeakDataInsteadOfProfile flag is only stored and returned here.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

public class ScanEntryMSD extends AbstractScanEntry implements IScanEntryMSD {

	/**
	 * Defaults to false until setReadPeakDataInsteadOfProfile is called.
	 */
	private boolean readPeakDataInsteadOfProfile = false;

	@Override
	public boolean isReadPeakDataInsteadOfProfile() {

		return readPeakDataInsteadOfProfile;
	}

	@Override
	public void setReadPeakDataInsteadOfProfile(boolean readPeakDataInsteadOfProfile) {

		this.readPeakDataInsteadOfProfile = readPeakDataInsteadOfProfile;
	}

	@Override
	public int getScanId() {

		return getInteger("ScanID", false);
	}

	@Override
	public int getScanMethodId() {

		return getInteger("ScanMethodID", false);
	}

	@Override
	public int getScanTime() {

		/*
		 * The scan time is stored in minutes. Return milliseconds.
		 */
		double retentionTimeInMinutes = getDouble("ScanTime", false);
		// Multiplying by 60000 and casting truncates toward zero: 1.5 minutes gives 90000 ms and
		// 0.00001 minutes gives 0. Above about 35791 minutes the product exceeds the int range and
		// the cast clamps to Integer.MAX_VALUE.
		return (int)(retentionTimeInMinutes * 60000);
	}

	@Override
	public int getMsLevel() {

		return getInteger("MSLevel", false);
	}

	@Override
	public int getScanType() {

		return getInteger("ScanType", false);
	}

	@Override
	public float getTic() {

		// The stored double is narrowed to float, keeping only about seven significant digits.
		return (float)getDouble("TIC", false);
	}

	@Override
	public int getSpectrumFormatID() {

		return getInteger("SpectrumFormatID", false);
	}

	@Override
	public int getSpectrumOffset() {

		return getInteger("SpectrumOffset", false);
	}

	/**
	 * Reads the same SpectrumOffset column as getSpectrumOffset but with the lookup flag true; the
	 * ByteCount and PointCount variants below follow the same pattern.
	 */
	@Override
	public int getSpectrumOffsetPeakDataInsteadOfProfile() {

		return getInteger("SpectrumOffset", true);
	}

	@Override
	public int getByteCount() {

		return getInteger("ByteCount", false);
	}

	@Override
	public int getByteCountPeakDataInsteadOfProfile() {

		return getInteger("ByteCount", true);
	}

	@Override
	public int getPointCount() {

		return getInteger("PointCount", false);
	}

	@Override
	public int getPointCountPeakDataInsteadOfProfile() {

		return getInteger("PointCount", true);
	}

	@Override
	public int getUncompressedByteCount() {

		return getInteger("UncompressedByteCount", false);
	}

	@Override
	public double getMinX() {

		return getDouble("MinX", false);
	}

	@Override
	public double getMaxX() {

		return getDouble("MaxX", false);
	}

	@Override
	public double getMinY() {

		return getDouble("MinY", false);
	}

	@Override
	public double getMaxY() {

		return getDouble("MaxY", false);
	}

	@Override
	public double getSamplingPeriod() {

		return getDouble("SamplingPeriod", false);
	}

	@Override
	public int getMassCalOffset() {

		// Narrowing the long to int keeps only its low 32 bits, so values above Integer.MAX_VALUE
		// come back changed, possibly negative.
		return (int)getLong("MassCalOffset", false);
	}

	@Override
	public long getActualsOffset() {

		return getLong("ActualsOffset", false);
	}

	@Override
	public int getCalibrationId() {

		return getInteger("CalibrationID", false);
	}

	@Override
	public int getCycleNumber() {

		return getInteger("CycleNumber", false);
	}

	@Override
	public int getNumOfActualsPerScan() {

		return getInteger("NumOfActualsPerScan", false);
	}

	@Override
	public double getCollisionEnergy() {

		return getDouble("CollisionEnergy", false);
	}

	@Override
	public double getFragmentor() {

		return getDouble("Fragmentor", false);
	}

	@Override
	public double getMzOfInterest() {

		return getDouble("MzOfInterest", false);
	}

	@Override
	public double getMeasuredMassRangeMin() {

		return getDouble("MeasuredMassRangeMin", false);
	}

	@Override
	public double getMeasuredMassRangeMax() {

		return getDouble("MeasuredMassRangeMax", false);
	}

	@Override
	public int getTimeSegmentId() {

		return getInteger("TimeSegmentID", false);
	}

	/**
	 * Reads the column named Offset, not SpectrumOffset or ActualsOffset.
	 */
	@Override
	public long getXSpecificOffset() {

		return getLong("Offset", false);
	}

	/**
	 * Uses the same ByteCount column and flag as getByteCount, so both return the same value.
	 */
	@Override
	public int getXSpecificByteCount() {

		return getInteger("ByteCount", false);
	}
}
