/*
 * Ordered collection of scan descriptors, added in sequence and looked up by index.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

public interface IScanDescriptors {

	void add(IScanDescriptor scanDescriptor);

	IScanDescriptor getScanDescriptor(int index);
}
