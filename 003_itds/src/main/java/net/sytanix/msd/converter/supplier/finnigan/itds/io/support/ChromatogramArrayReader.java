package net.sytanix.msd.converter.supplier.finnigan.itds.io.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayReader;

/**
 * Reads the fields of an ITDS data file. All values are little-endian, except the identifier.
 * The field widths are fixed here, once: ChromatogramReader's skips rely on them.
 */
public class ChromatogramArrayReader extends AbstractArrayReader {

	public ChromatogramArrayReader(File file) throws FileNotFoundException, IOException {

		super(file);
	}

	/**
	 * 4 bytes, big-endian: the identifier short, stored swapped compared to pc order, and the
	 * zero short after it. A valid file gives 65536 (bytes 00 01 00 00).
	 */
	public long readIdentifier() {

		return Integer.reverseBytes(read4BIntegerLE()) & 0xFFFFFFFFL;
	}

	/**
	 * 2 bytes, unsigned.
	 */
	public int readNumDataRecords() {

		return read2BUIntegerLE();
	}

	/**
	 * 4 bytes, unsigned: the absolute position of the scan data in the file.
	 */
	public long readScanOffset() {

		return read4BULongLE();
	}

	/**
	 * 2 bytes, an abundance word: see decodeAbundance.
	 */
	public float readAbundance() {

		return decodeAbundance(read2BUIntegerLE());
	}

	/**
	 * 2 bytes, unsigned, in seconds; returned in milliseconds.
	 */
	public int readRetentionTime() {

		return read2BUIntegerLE() * 1000;
	}

	/**
	 * 2 bytes, unsigned.
	 */
	public int readFactor1() {

		return read2BUIntegerLE();
	}

	/**
	 * 2 bytes, unsigned.
	 */
	public int readFactor2() {

		return read2BUIntegerLE();
	}

	/**
	 * 2 bytes, unsigned.
	 */
	public int readNumberOfScanIon() {

		return read2BUIntegerLE();
	}

	/**
	 * 4 bytes: the m/z delta to the previous ion (2 bytes, unsigned, whole units) and the
	 * abundance word (2 bytes). Nothing in the code tells how factor 2 applies, so it is not
	 * applied.
	 */
	public Ion readIon(int factor2) {

		int delta = read2BUIntegerLE();
		float abundance = readAbundance();
		return new Ion(delta, abundance);
	}

	/**
	 * The low 14 bits hold the value, the top 2 bits a power of 8: value * 8^power, which gives
	 * at most 16383 * 8^3 = 8388096.
	 */
	private float decodeAbundance(int word) {

		return (word & 0x3FFF) * (1 << (3 * (word >> 14)));
	}
}
