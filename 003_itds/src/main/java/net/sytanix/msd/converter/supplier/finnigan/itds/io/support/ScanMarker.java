/*
 * An immutable scan marker: the constructor fixes the offset, retention time and abundance, and
 * the getters return them unchanged.
 */
package net.sytanix.msd.converter.supplier.finnigan.itds.io.support;

public class ScanMarker implements IScanMarker {

	private final long offset;
	private final int retentionTime;
	private final float abundance;

	public ScanMarker(long offset, int retentionTime, float abundance) {

		this.offset = offset;
		this.retentionTime = retentionTime;
		this.abundance = abundance;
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
}
