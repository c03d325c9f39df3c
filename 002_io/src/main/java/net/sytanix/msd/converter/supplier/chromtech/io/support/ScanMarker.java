package net.sytanix.msd.converter.supplier.chromtech.io.support;

/**
 * One 12-byte scan marker: retention time, offset into the scan data, descriptor number and
 * type. The abundance starts at 0 and is summed in for the overview.
 */
public class ScanMarker implements IScanMarker {

	private final int offset;
	private final int retentionTime;
	private final int scanDescriptorNumber;
	private final short massSpectrumType;
	private float abundance;

	public ScanMarker(int offset, int retentionTime, int scanDescriptorNumber, int type) {

		this.offset = offset;
		this.retentionTime = retentionTime;
		this.scanDescriptorNumber = scanDescriptorNumber;
		// The type is read as a signed 2-byte value, so it fits a short.
		this.massSpectrumType = (short)type;
	}

	@Override
	public int getOffset() {

		return offset;
	}

	@Override
	public int getRetentionTime() {

		return retentionTime;
	}

	@Override
	public int getScanDescriptorNumber() {

		return scanDescriptorNumber;
	}

	@Override
	public short getMassSpectrumType() {

		return massSpectrumType;
	}

	@Override
	public float getAbundance() {

		return abundance;
	}

	@Override
	public void setAbundance(float abundance) {

		this.abundance = abundance;
	}
}
