/*
 * Bundles a source file, a scan entry and the default calibration with flags telling whether the
 * data is condensed and whether it comes from a quadrupole.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;

import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

public interface IScanEntryMSDProfileProxy {

	File getFile();

	IScanEntryMSD getScanEntryMSD();

	DefaultCalibration getDefaultCalibration();

	boolean isCondensed();

	boolean isQuadrupole();
}
