package net.sytanix.msd.converter.supplier.masshunter.io.support;

/**
 * ICP scan entry that exposes the X value and the ion detector mode.
 */
public interface IScanEntryICP extends IScanEntry {

	/*
	 * XValue is to be stored as double value.
	 */
	double getXValue();

	/*
	 * Ion detector mode.
	 */
	int getIonDetectorMode();
}
