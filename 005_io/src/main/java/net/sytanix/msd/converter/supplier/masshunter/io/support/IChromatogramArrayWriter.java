/*
 * Chromatogram-specific name for the generic array writer contract; it adds no methods.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import org.eclipse.chemclipse.converter.io.support.IArrayWriter;

public interface IChromatogramArrayWriter extends IArrayWriter {

}
