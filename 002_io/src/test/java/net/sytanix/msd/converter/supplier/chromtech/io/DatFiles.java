package net.sytanix.msd.converter.supplier.chromtech.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes the little-endian .dat files and the text files of the tests.
 */
final class DatFiles {

	static final long SWITCH = 0x800000;
	private static final int HEADER = 8780;
	private static final int DESCRIPTOR = 44632;

	private DatFiles() {

	}

	/**
	 * texts: operator, sample info, sample id, comment (ionization mode 1, date 2021-03-17
	 * 10:20:30); scanlets of one descriptor as {q1 first, q1 last, q3 first, q3 last, collision
	 * energy}, null for no descriptor; markers as {retention time, offset}; data as u32 values.
	 */
	static byte[] dat(int identifier, String[] texts, double[][] scanlets, int[][] markers, long... data) {

		int descriptors = (scanlets == null) ? 0 : 1;
		ByteBuffer buffer = ByteBuffer.allocate(HEADER + descriptors * DESCRIPTOR + 12 * markers.length + 4 * data.length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(0, identifier).putInt(4, descriptors).putInt(8, markers.length - 1);
		int[] positions = {320, 361, 617, 638};
		for(int i = 0; i < 4; i++) {
			buffer.put(positions[i], texts[i].getBytes(StandardCharsets.US_ASCII));
		}
		buffer.putInt(740, 1).put(756, (byte)17).put(757, (byte)3).putShort(758, (short)2021);
		buffer.put(760, (byte)10).put(764, (byte)20).put(768, (byte)30);
		if(scanlets != null) {
			buffer.putInt(HEADER, scanlets.length);
			for(int j = 0; j < scanlets.length; j++) {
				int position = HEADER + 8 + 88 * j;
				for(int k = 0; k < 5; k++) {
					buffer.putDouble(position + 16 + 8 * k, scanlets[j][k]);
				}
				buffer.putDouble(position + 72, 0.7d).putDouble(position + 80, 0.7d);
			}
		}
		int position = HEADER + descriptors * DESCRIPTOR;
		for(int[] marker : markers) {
			buffer.putInt(position, marker[0]).putInt(position + 4, marker[1]);
			position += 12;
		}
		for(long value : data) {
			buffer.putInt(position, (int)value);
			position += 4;
		}
		return buffer.array();
	}

	static long ion(double mz) {

		return Math.round(mz * 256);
	}

	static Path write(Path file, byte[] content) throws IOException {

		Files.createDirectories(file.getParent());
		return Files.write(file, content);
	}

	static Path write(Path file, String... lines) throws IOException {

		return write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}
}
