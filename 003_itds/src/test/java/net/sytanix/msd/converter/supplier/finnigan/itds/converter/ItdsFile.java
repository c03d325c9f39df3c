package net.sytanix.msd.converter.supplier.finnigan.itds.converter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Writes small ITDS data files: the identifier 00 01 00 00, the scan count at 14, the scan
 * markers from 128 (offset, abundance word, retention time in seconds, 2 + 2 bytes), then the
 * scan data (abundance word, factor 1, factor 2, number of ions, pairs of m/z delta and abundance
 * word), all little-endian.
 */
class ItdsFile {

	/**
	 * Without scans, the scan data is left out and every marker points past the end.
	 */
	static File write(File file, int[] retentionTimes, int[] tics, int[][] scans) throws IOException {

		int count = retentionTimes.length;
		ByteBuffer buffer = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(1, (byte)1);
		buffer.putShort(14, (short)count);
		int offset = 128 + 12 * count;
		buffer.position(128);
		for(int i = 0; i < count; i++) {
			buffer.putInt((scans == null) ? 4096 : offset);
			buffer.putShort((short)tics[i]).putShort((short)retentionTimes[i]).putInt(0);
			offset += (scans == null) ? 0 : 8 + 2 * scans[i].length;
		}
		for(int i = 0; scans != null && i < count; i++) {
			buffer.putShort((short)tics[i]).putShort((short)0).putShort((short)0).putShort((short)(scans[i].length / 2));
			for(int value : scans[i]) {
				buffer.putShort((short)value);
			}
		}
		byte[] data = new byte[buffer.position()];
		buffer.get(0, data);
		Files.write(file.toPath(), data);
		return file;
	}
}
