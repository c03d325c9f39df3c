/*
 * Marker type for chromatogram writers; it declares nothing beyond IArrayWriter.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import org.eclipse.chemclipse.converter.io.support.IArrayWriter;

public interface IChromatogramArrayWriter extends IArrayWriter {

}
