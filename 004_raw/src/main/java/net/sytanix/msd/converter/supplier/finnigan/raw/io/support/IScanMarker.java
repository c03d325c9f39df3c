/*
 * One entry of the scan index: where the scan's data lies, its retention time, abundance and peak
 * count, plus acquisition details filled in later through setters. ScanMarker is the
 * implementation shown.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

public interface IScanMarker {

	int getType();

	/**
	 * In ScanMarker this also overwrites MS power and scan type, derived from the type code.
	 */
	void setType(int type);

	long getOffset();

	int getRetentionTime();

	float getAbundance();

	boolean skip();

	ITrailerEvent getTrailerEvent();

	void setTrailerEvent(ITrailerEvent trailerEvent);

	boolean isScanTrailerSet();

	int getNumberOfPeaks();

	short getScanMode();

	void setScanMode(short scanMode);

	short getMsPower();

	void setMsPower(short msPower);

	short getScanType();

	void setScanType(short scanType);

	short getIonization();

	void setIonization(short ionization);

	short getAnalyzer();

	void setAnalyzer(short analyzer);

	double getPrecursorMZ();

	void setPrecursorMZ(double isolationMZ);

	double getEnergy();

	void setEnergy(double energy);

	int getFileType();

	void setFileType(int fileType);

	String getInstrumentId();

	void setInstrumentId(String instrumentId);
}
