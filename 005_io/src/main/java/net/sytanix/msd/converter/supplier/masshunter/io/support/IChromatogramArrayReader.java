/*
 * Chromatogram-specific name for the generic array reader contract; it adds no methods.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

import org.eclipse.chemclipse.converter.io.support.IArrayReader;

public interface IChromatogramArrayReader extends IArrayReader {

}
