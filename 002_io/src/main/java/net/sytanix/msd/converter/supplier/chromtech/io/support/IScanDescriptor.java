/*
 * A scan descriptor whose scanlets are added one by one and fetched by position.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

public interface IScanDescriptor {

	void add(IScanlet scanlet);

	IScanlet getScanlet(int index);
}
