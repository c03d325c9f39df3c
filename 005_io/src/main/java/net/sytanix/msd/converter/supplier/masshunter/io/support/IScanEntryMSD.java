/*
 * Typed view of one MS scan record. It covers scan identity, time, MS level and type, TIC,
 * spectrum location and size, value ranges, the sampling period, calibration and actuals offsets,
 * fragmentation settings, the time segment and the X-specific data location. Offset, byte count
 * and point count each have a peak-data variant, and the read-peak-data flag records which of the
 * two is wanted.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

public interface IScanEntryMSD extends IScanEntry {

	boolean isReadPeakDataInsteadOfProfile();

	void setReadPeakDataInsteadOfProfile(boolean readPeakDataInsteadOfProfile);

	int getScanId();

	int getScanMethodId();

	int getScanTime();

	int getMsLevel();

	int getScanType();

	float getTic();

	int getSpectrumFormatID();

	int getSpectrumOffset();

	int getSpectrumOffsetPeakDataInsteadOfProfile();

	int getByteCount();

	int getByteCountPeakDataInsteadOfProfile();

	int getPointCount();

	int getPointCountPeakDataInsteadOfProfile();

	int getUncompressedByteCount();

	double getMinX();

	double getMaxX();

	double getMinY();

	double getMaxY();

	double getSamplingPeriod();

	int getMassCalOffset();

	long getActualsOffset();

	int getCalibrationId();

	int getCycleNumber();

	int getNumOfActualsPerScan();

	double getCollisionEnergy();

	double getFragmentor();

	double getMzOfInterest();

	double getMeasuredMassRangeMin();

	double getMeasuredMassRangeMax();

	int getTimeSegmentId();

	long getXSpecificOffset();

	int getXSpecificByteCount();
}
