/*
 * Carries a source file, a scan entry, its default calibration and two flags, condensed and
 * isQuadrupole, as one IScanEntryMSDProfileProxy value.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;

import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

public class ScanEntryMSDProfileProxy implements IScanEntryMSDProfileProxy {

	private File file;
	private IScanEntryMSD scanEntryMSD;
	private DefaultCalibration defaultCalibration;
	/**
	 * Both flags are only stored and returned; nothing in this class acts on them.
	 */
	private boolean condensed;
	private boolean isQuadrupole;

	/**
	 * Every field is assigned only here, with no null checks, so the getters return exactly the
	 * constructor arguments for the object's whole life.
	 */
	public ScanEntryMSDProfileProxy(File file, IScanEntryMSD scanEntryMSD, DefaultCalibration defaultCalibration, boolean condensed, boolean isQuadrupole) {

		this.file = file;
		this.scanEntryMSD = scanEntryMSD;
		this.defaultCalibration = defaultCalibration;
		this.condensed = condensed;
		this.isQuadrupole = isQuadrupole;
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

	@Override
	public boolean isCondensed() {

		return condensed;
	}

	@Override
	public boolean isQuadrupole() {

		return isQuadrupole;
	}
}
