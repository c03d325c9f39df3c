/*
 * Values from one scan header: its offset, retention time, descriptor number and spectrum type,
 * plus an abundance that can be set afterwards.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

public interface IScanMarker {

	/*
	 * Scan Header
	 */
	public int getOffset();

	public int getRetentionTime();

	public int getScanDescriptorNumber();

	public short getMassSpectrumType();

	public float getAbundance();

	public void setAbundance(float abundance);
}
