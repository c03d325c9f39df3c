/*
 * Bundles a source file, one scan entry and its default calibration into a single
 * IScanEntryMSDCentroidProxy value.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;

import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

public class ScanEntryMSDCentroidProxy implements IScanEntryMSDCentroidProxy {

	private File file;
	private IScanEntryMSD scanEntryMSD;
	private DefaultCalibration defaultCalibration;

	/**
	 * Stores all three references as given, with no null checks or copies; there are no setters,
	 * so they stay fixed after construction.
	 */
	public ScanEntryMSDCentroidProxy(File file, IScanEntryMSD scanEntryMSD, DefaultCalibration defaultCalibration) {

		this.file = file;
		this.scanEntryMSD = scanEntryMSD;
		this.defaultCalibration = defaultCalibration;
	}

	@Override
	public File getFile() {

		return file;
	}

	@Override
	public IScanEntryMSD getScanEntryMSD() {

		return scanEntryMSD;
	}

	@Override
	public DefaultCalibration getDefaultCalibration() {

		return defaultCalibration;
	}
}
