package net.sytanix.msd.converter.supplier.waters.io.support;

import org.eclipse.chemclipse.converter.io.support.IArrayReader;

/**
 * Reads the little-endian files of a run folder; a read past the end throws.
 */
public interface IChromatogramArrayReader extends IArrayReader {
}
