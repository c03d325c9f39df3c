/*
 * Extends the general array reader with the file's header fields and its three-byte abundance
 * read, implemented by ChromatogramArrayReader.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

import org.eclipse.chemclipse.converter.io.support.IArrayReader;

public interface IChromatogramArrayReader extends IArrayReader {

	int readDatafileIdentifier();

	String readDatafileSignature();

	String readInstrumentId();

	int readAbudance();
}
