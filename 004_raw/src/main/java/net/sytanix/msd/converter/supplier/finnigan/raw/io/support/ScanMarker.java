/*
 * Holds one scan index entry: the constructor fixes where the scan's data lies, its retention
 * time, abundance and peak count, while acquisition details are set afterwards. setType derives MS
 * power and scan type from the type code and overwrites any values set directly before, so
 * setMsPower or setScanType must follow setType to take effect. A marker whose abundance is
 * exactly zero reports skip() as true.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

public class ScanMarker implements IScanMarker {

	/**
	 * The constructor leaves this 0 and derives nothing from it, so msPower and scanType also stay
	 * 0 until setType or their own setters are called.
	 */
	private int type;
	private long offset;
	private int retentionTime;
	private float abundance;
	/**
	 * Null until setTrailerEvent is called; isScanTrailerSet tests exactly this.
	 */
	private ITrailerEvent trailerEvent;
	private int numberOfPeaks;
	//
	private short scanMode;
	private short msPower;
	private short scanType;
	private short ionization;
	private short analyzer;
	private double precursorMZ;
	private double energy;
	//
	private int fileType;
	private String instrumentId;

	public ScanMarker(long offset, int retentionTime, float abundance, int numberOfPeaks) {

		this.offset = offset;
		this.retentionTime = retentionTime;
		this.abundance = abundance;
		this.numberOfPeaks = numberOfPeaks;
	}

	@Override
	public int getType() {

		return type;
	}

	@Override
	public void setType(int type) {

		this.type = type;
		// Only 0x12 gives MS power 2 and only 0x13 gives scan type 1; every other code, listed or
		// not, gives power 1 and scan type 0. E.g. 0x12 yields power 2 with type 0, and 0x13
		// yields power 1 with type 1.
		switch(type) {
			case 0x1:
				msPower = 1;
				scanType = 0;
			break;
			case 0x5:
				msPower = 1;
				scanType = 0;
			break;
			case 0x12:
				msPower = 2;
				scanType = 0;
			break;
			case 0x13:
				msPower = 1;
				scanType = 1;
			break;
			case 0x15:
				msPower = 1;
				scanType = 0;
			break;
			default:
				msPower = 1;
				scanType = 0;
		}
	}

	@Override
	public long getOffset() {

		return offset;
	}

	@Override
	public int getRetentionTime() {

		return retentionTime;
	}

	@Override
	public float getAbundance() {

		return abundance;
	}

	@Override
	public boolean skip() {

		// Exact float comparison: only an abundance of exactly 0, such as that of a rejected
		// entry's blank marker, is skipped; an abundance of 0.5 is kept.
		return abundance == 0;
	}

	@Override
	public ITrailerEvent getTrailerEvent() {

		return trailerEvent;
	}

	@Override
	public void setTrailerEvent(ITrailerEvent trailerEvent) {

		this.trailerEvent = trailerEvent;
	}

	@Override
	public boolean isScanTrailerSet() {

		if(trailerEvent == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getNumberOfPeaks() {

		return numberOfPeaks;
	}

	@Override
	public short getScanMode() {

		return scanMode;
	}

	@Override
	public void setScanMode(short scanMode) {

		this.scanMode = scanMode;
	}

	@Override
	public short getMsPower() {

		return msPower;
	}

	@Override
	public void setMsPower(short msPower) {

		this.msPower = msPower;
	}

	@Override
	public short getScanType() {

		return scanType;
	}

	@Override
	public void setScanType(short scanType) {

		this.scanType = scanType;
	}

	@Override
	public short getIonization() {

		return ionization;
	}

	@Override
	public void setIonization(short ionization) {

		this.ionization = ionization;
	}

	@Override
	public short getAnalyzer() {

		return analyzer;
	}

	@Override
	public void setAnalyzer(short analyzer) {

		this.analyzer = analyzer;
	}

	@Override
	public double getPrecursorMZ() {

		return precursorMZ;
	}

	@Override
	public void setPrecursorMZ(double isolationMZ) {

		this.precursorMZ = isolationMZ;
	}

	@Override
	public double getEnergy() {

		return energy;
	}

	@Override
	public void setEnergy(double energy) {

		this.energy = energy;
	}

	@Override
	public int getFileType() {

		return fileType;
	}

	@Override
	public void setFileType(int fileType) {

		this.fileType = fileType;
	}

	@Override
	public String getInstrumentId() {

		return instrumentId;
	}

	@Override
	public void setInstrumentId(String instrumentId) {

		this.instrumentId = instrumentId;
	}
}
