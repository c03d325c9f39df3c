/*
 * Bundles what reading one scan's centroid data takes: the source file, the scan entry and the
 * default calibration.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import java.io.File;

import net.sytanix.msd.converter.supplier.masshunter.model.xsd.DefaultCalibration;

public interface IScanEntryMSDCentroidProxy {

	File getFile();

	IScanEntryMSD getScanEntryMSD();

	DefaultCalibration getDefaultCalibration();
}
