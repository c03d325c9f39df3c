/*
 * Writer over a caller-supplied byte array; it adds nothing to AbstractArrayWriter beyond the
 * IChromatogramArrayWriter type.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayWriter;

public class ChromatogramArrayWriter extends AbstractArrayWriter implements IChromatogramArrayWriter {

	public ChromatogramArrayWriter(byte[] data) {
		super(data);
	}
}
