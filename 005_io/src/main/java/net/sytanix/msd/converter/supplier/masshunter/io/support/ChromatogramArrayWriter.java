/*
 * Writer over a byte array passed in by the caller; all writing behaviour is inherited from
 * AbstractArrayWriter.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayWriter;

public class ChromatogramArrayWriter extends AbstractArrayWriter implements IChromatogramArrayWriter {

	public ChromatogramArrayWriter(byte[] data) {

		super(data);
	}
}
