package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

import org.eclipse.chemclipse.converter.io.support.IArrayWriter;

/**
 * Gives writers of this format their own type, with no extra methods.
 */
public interface IChromatogramArrayWriter extends IArrayWriter {

	// All methods are inherited from IArrayWriter
}
