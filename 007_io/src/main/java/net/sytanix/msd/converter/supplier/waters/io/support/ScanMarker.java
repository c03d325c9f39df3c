/*
 * Immutable value that FileSettings.getScanMarkers builds from one IDX record, carrying the
 * function number of its own file, the point count cut to 22 bits and the retention time already
 * rounded to milliseconds. VendorScanProxy later uses its function number and offset to load the
 * scan's ions.
 */
package net.sytanix.msd.converter.supplier.waters.io.support;

public class ScanMarker implements IScanMarker {

	private final int functionNumber;
	private final long offset;
	private final int numberOfPeaks;
	private final float totalSignal;
	private final int retentionTime;

	public ScanMarker(int functionNumber, long offset, int numberOfPeaks, float totalSignal, int retentionTime) {

		this.functionNumber = functionNumber;
		this.offset = offset;
		this.numberOfPeaks = numberOfPeaks;
		this.totalSignal = totalSignal;
		this.retentionTime = retentionTime;
	}

	@Override
	public int getFunctionNumber() {

		return functionNumber;
	}

	@Override
	public long getOffset() {

		return offset;
	}

	@Override
	public int getNumberOfPeaks() {

		return numberOfPeaks;
	}

	@Override
	public float getTotalSignal() {

		return totalSignal;
	}

	@Override
	public int getRetentionTime() {

		return retentionTime;
	}
}
