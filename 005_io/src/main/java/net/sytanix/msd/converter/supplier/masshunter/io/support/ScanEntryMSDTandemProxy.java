/*
 * Groups a source file and one scan entry with an IChromatogramMSD into a single
 * IScanEntryMSDTandemProxy value.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;

public class ScanEntryMSDTandemProxy implements IScanEntryMSDTandemProxy {

	private File file;
	private IScanEntryMSD scanEntryMSD;
	private IChromatogramMSD chromatogram;

	/**
	 * References are kept as given, with no null checks, and no setter can replace them
	 * afterwards.
	 */
	public ScanEntryMSDTandemProxy(File file, IScanEntryMSD scanEntryMSD, IChromatogramMSD chromatogram) {

		this.file = file;
		this.scanEntryMSD = scanEntryMSD;
		this.chromatogram = chromatogram;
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
	public IChromatogramMSD getChromatogram() {

		return chromatogram;
	}
}
