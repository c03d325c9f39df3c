/*
 * Reads the fields of the binary chromatogram format through the readers inherited from
 * AbstractArrayReader. All values are little-endian; most are unsigned 4-byte values narrowed to
 * int. The file is handed to the superclass, which may throw FileNotFoundException or IOException
 * while opening it.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayReader;

public class ChromatogramArrayReader extends AbstractArrayReader implements IChromatogramArrayReader {

	public ChromatogramArrayReader(File file) throws FileNotFoundException, IOException {
		super(file);
	}

	@Override
	public long readIdentifier() {

		return read4BULongLE();
	}

	@Override
	public int readVersion() {

		// The cast keeps only the low 32 bits, so unsigned values of 2^31 and above turn negative:
		// 3000000000 becomes -1294967296.
		return (int)read4BULongLE();
	}

	@Override
	public int readNumberOfScanDescriptors() {

		return (int)read4BULongLE();
	}

	@Override
	public int readNumberOfScans() {

		return (int)read4BULongLE();
	}

	@Override
	public int readRetentionTime() {

		return (int)read4BULongLE();
	}

	@Override
	public int readScanOffset() {

		return (int)read4BULongLE();
	}

	@Override
	public int readDN() {

		return read2BUIntegerLE();
	}

	@Override
	public int readMassSpectrumType() {

		// Unlike readDN, this reads a signed 2-byte value, so the bytes 0xFF 0xFF give -1 rather
		// than 65535.
		return read2BIntegerLE();
	}

	@Override
	public double readIon() {

		// The stored value carries 8 fractional bits: a raw 25600 gives 25600 / 256.0 = 100.0, and
		// 25728 gives 100.5.
		return read4BULongLE() / IImportSupport.ION_FACTOR;
	}

	@Override
	public float readAbundance() {

		// A float holds integers exactly only up to 2^24 (16777216); larger raw counts lose their
		// lowest bits.
		return (float)read4BULongLE();
	}

	@Override
	public int readPositiveIon() {

		return (int)read4BULongLE();
	}
}
