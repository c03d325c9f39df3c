/*
 * Bundles one scan entry with its source file and an MSD chromatogram.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;

import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;

public interface IScanEntryMSDTandemProxy {

	File getFile();

	IScanEntryMSD getScanEntryMSD();

	IChromatogramMSD getChromatogram();
}
