/*
 * Reads typed header and scan values from the raw file through the inherited array reader: a
 * two-byte little-endian identifier, an 18-character signature, a 92-byte instrument id and
 * four-byte abundances of which only three bytes count.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.chemclipse.converter.io.support.AbstractArrayReader;

public class ChromatogramArrayReader extends AbstractArrayReader implements IChromatogramArrayReader {

	public ChromatogramArrayReader(File file) throws FileNotFoundException, IOException {

		super(file);
	}

	@Override
	public int readDatafileIdentifier() {

		return read2BUIntegerLE();
	}

	@Override
	public String readDatafileSignature() {

		return readString(18);
	}

	@Override
	public int readAbudance() {

		// Three bytes read little-endian make the value; e.g. bytes 0x10, 0x00, 0x01 give 16 +
		// 65536 = 65552.
		int abundance = (int)readLongLE(3);
		readByte(); // 4th byte not used.
		return abundance;
	}

	@Override
	public String readInstrumentId() {

		StringBuilder builder = new StringBuilder();
		// Always consumes 92 bytes: zero and negative bytes are dropped, 1 to 32 become a space,
		// higher values are kept; e.g. bytes 76, 0, 9 give "L ".
		for(int i = 1; i <= 92; i++) {
			int value = readByte();
			if(value > 0) {
				if(value > 32) {
					builder.append((char)value);
				} else {
					builder.append(" ");
				}
			}
		}
		return builder.toString();
	}
}
