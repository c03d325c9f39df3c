/*
 * Writes into a byte array given by the caller, using only the write methods inherited from
 * AbstractArrayWriter and adding none of its own.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayWriter;

public class ChromatogramArrayWriter extends AbstractArrayWriter implements IChromatogramArrayWriter {

	public ChromatogramArrayWriter(byte[] array) {

		super(array);
	}
}
