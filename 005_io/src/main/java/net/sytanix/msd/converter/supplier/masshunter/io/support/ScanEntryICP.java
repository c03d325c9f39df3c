package net.sytanix.msd.converter.supplier.masshunter.io.support;

/**
 * Both values come from the regular map, never from the peak-as-profile map. A missing key yields
 * -1 or -1.0.
 */
public class ScanEntryICP extends AbstractScanEntry implements IScanEntryICP {

	/*
	 * XValue is to be stored as double value.
	 */
	@Override
	public double getXValue() {

		return getDouble(IMassHunterTags.ATTRIBUTE_XVALUE, false);
	}

	/*
	 * Ion detector mode.
	 */
	@Override
	public int getIonDetectorMode() {

		return getInteger(IMassHunterTags.ATTRIBUTE_ION_DETECTOR_MODE, false);
	}
}
