/*
 * A scan time together with the list of ions grouped under it.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.List;

public interface IScanGroup {

	int getScanTime();

	void setScanTime(int scanTime);

	List<IScanGroupIon> getScanGroupIons();
}
