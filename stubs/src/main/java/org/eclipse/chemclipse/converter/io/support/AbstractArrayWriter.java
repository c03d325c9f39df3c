/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.io.support;

public abstract class AbstractArrayWriter implements IArrayWriter {

	protected final byte[] data;

	public AbstractArrayWriter(byte[] data) {

		this.data = data;
	}
}
