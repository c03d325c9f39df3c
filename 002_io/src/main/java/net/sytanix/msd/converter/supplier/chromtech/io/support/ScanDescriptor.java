/*
 * Ordered list of scanlets; getScanlet returns null instead of throwing when the index is at or
 * past the end.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import java.util.ArrayList;
import java.util.List;

public class ScanDescriptor implements IScanDescriptor {

	private List<IScanlet> scanlets;

	public ScanDescriptor() {
		scanlets = new ArrayList<>();
	}

	@Override
	public void add(IScanlet scanlet) {

		scanlets.add(scanlet);
	}

	@Override
	public IScanlet getScanlet(int index) {

		// A negative index passes this check and reaches List.get, which throws
		// IndexOutOfBoundsException.
		if(scanlets.size() > index) {
			return scanlets.get(index);
		} else {
			return null;
		}
	}
}
