/*
 * Holds five final values from the constructor; tic and retention time start at zero and are the
 * only values set and read through IScanMarker.
 */
package net.sytanix.msd.converter.supplier.shimadzu.lcd.io.support;

public class ScanMarker implements IScanMarker {

	private final int length;
	private final int type;
	private final long offset;
	private final int scanNumber;
	private final int scanNumberNext;
	private long tic;
	private int retentionTime;

	public ScanMarker(int length, int type, long offset, int scanNumber, int scanNumberNext) {

		this.length = length;
		this.type = type;
		this.offset = offset;
		this.scanNumber = scanNumber;
		this.scanNumberNext = scanNumberNext;
	}

	@Override
	public long getTic() {

		return tic;
	}

	@Override
	public void setTic(long tic) {

		this.tic = tic;
	}

	@Override
	public int getRetentionTime() {

		return retentionTime;
	}

	@Override
	public void setRetentionTime(int retentionTime) {

		this.retentionTime = retentionTime;
	}
}
