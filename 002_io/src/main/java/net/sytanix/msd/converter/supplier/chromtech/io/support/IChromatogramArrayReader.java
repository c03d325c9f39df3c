/*
 * Field readers for the chromatogram binary format on top of IArrayReader. The identifier comes
 * back as a long and ion values as fractional doubles; the rest come back as ints or a float.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import org.eclipse.chemclipse.converter.io.support.IArrayReader;

public interface IChromatogramArrayReader extends IArrayReader {

	long readIdentifier();

	int readVersion();

	int readNumberOfScanDescriptors();

	int readNumberOfScans();

	int readRetentionTime();

	int readScanOffset();

	int readDN();

	int readMassSpectrumType();

	double readIon();

	float readAbundance();

	int readPositiveIon();
}
