/*
 * Ordered list of scan descriptors, kept in insertion order.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import java.util.ArrayList;
import java.util.List;

public class ScanDescriptors implements IScanDescriptors {

	private List<IScanDescriptor> scanDescriptors;

	public ScanDescriptors() {
		scanDescriptors = new ArrayList<>();
	}

	@Override
	public void add(IScanDescriptor scanDescriptor) {

		scanDescriptors.add(scanDescriptor);
	}

	@Override
	public IScanDescriptor getScanDescriptor(int index) {

		// Unlike ScanDescriptor.getScanlet, any index outside 0 to size-1 throws
		// IndexOutOfBoundsException rather than returning null.
		return scanDescriptors.get(index);
	}
}
