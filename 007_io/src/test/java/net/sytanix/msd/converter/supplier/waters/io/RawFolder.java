package net.sytanix.msd.converter.supplier.waters.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Writes the little-endian files of a .raw folder.
 */
final class RawFolder {

	private RawFolder() {

	}

	static File write(File folder, String name, byte[]... parts) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(byte[] part : parts) {
			out.write(part);
		}
		File file = new File(folder, name);
		Files.write(file.toPath(), out.toByteArray());
		return file;
	}

	static ByteBuffer buffer(int size) {

		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * One 416-byte _FUNCTNS.INF record; the "unknown" slots hold a 0 and a 7.
	 */
	static byte[] function(int packed, int numberOfScans, float[] q1, float[] q3) {

		ByteBuffer buffer = buffer(416);
		buffer.putShort((short)packed).position(18);
		buffer.putInt(numberOfScans).position(36).putFloat(7.0f);
		buffer.position(160);
		for(float mz : q1) {
			buffer.putFloat(mz);
		}
		buffer.position(288);
		for(float mz : q3) {
			buffer.putFloat(mz);
		}
		return buffer.array();
	}

	/**
	 * One 22-byte IDX record.
	 */
	static byte[] marker(int offset, int numberOfPoints, float totalSignal, float minutes) {

		// the bits above the low 22 of the point count are not part of it
		return buffer(22).putInt(offset).putInt(numberOfPoints | (1 << 25)).putFloat(totalSignal).putFloat(minutes).array();
	}

	/**
	 * One 6-byte point: m/z = mzBase * 2^(mzPower - 23), intensity = base * 4^power.
	 */
	static byte[] point6(long mzBase, int mzPower, int power, int base) {

		long packed = (mzBase << 25) | ((long)mzPower << 20) | ((long)power << 16) | (base & 0xFFFF);
		return Arrays.copyOf(buffer(8).putLong(packed).array(), 6);
	}

	/**
	 * One 2-byte point: intensity = (value >> 3) * 4^(value & 7).
	 */
	static byte[] point2(int base, int power) {

		return buffer(2).putShort((short)((base << 3) | power)).array();
	}
}
