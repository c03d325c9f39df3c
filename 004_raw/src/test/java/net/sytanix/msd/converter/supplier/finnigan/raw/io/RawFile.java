package net.sytanix.msd.converter.supplier.finnigan.raw.io;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the smallest RAW file that the reader of a version accepts: the 1356-byte file header,
 * empty strings, the date 2021-03-04 05:06:07, a run header, a blank instrument id, one index entry
 * per scan (retention time 1.0 + 0.5 k min, TIC 1000 (k + 1)) and per scan one ion at mz[k] with
 * the TIC as abundance in the encoding of the version, each in a slot of 128 bytes. Versions 64 and
 * 66 get one trailer record per scan (coefficient A = m/z, scan type scanType[k]).
 */
class RawFile {

	static final int SLOT = 128;
	final ByteBuffer buffer;
	final int info;
	final int runHeader;
	final int index;
	final int entry;
	final int data;

	RawFile(int version, int fileType, int firstScan, double[] mz, int[] scanType) {

		boolean wide = version == 64 || version == 66;
		int n = mz.length;
		int sequenceRow = (version == 57) ? 142 : (version >= 60) ? 192 : 132;
		info = 1356 + sequenceRow + ((version == 57) ? 0 : 28);
		runHeader = info + ((version == 64) ? 1832 : (version == 66) ? 1848 : (version == 50) ? 808 : 804);
		index = runHeader + (wide ? 7576 : (version == 60) ? 88 : 7408) + 120;
		entry = (version == 64) ? 80 : (version == 66) ? 88 : 72;
		int trailer = index + n * entry;
		data = trailer + 4 + (wide ? n * 196 : 0);
		buffer = ByteBuffer.allocate(data + n * SLOT).order(ByteOrder.LITTLE_ENDIAN);
		//
		buffer.putShort(0, (short)41217).put(2, "Finnigan".getBytes(StandardCharsets.UTF_16LE)).putInt(36, version);
		buffer.put(1356 + 4, (byte)fileType);
		if(version == 57) {
			buffer.putInt(1356 + 80, 1).put(1356 + 84, (byte)'A');
		}
		short[] date = {2021, 3, 4, 4, 5, 6, 7, 0};
		for(int i = 0; i < date.length; i++) {
			buffer.putShort(info + 4 + 2 * i, date[i]);
		}
		buffer.putInt(runHeader + 8, firstScan).putInt(runHeader + 12, firstScan + n - 1);
		if(wide) {
			buffer.putLong(info + 824, runHeader).putLong(runHeader + 7408, index).putLong(runHeader + 7416, data).putLong(runHeader + 7448, trailer);
			buffer.putInt(trailer, n);
		} else {
			buffer.putInt(info + ((version == 50) ? 48 : (version == 47) ? 56 : 44), runHeader);
			buffer.putInt(runHeader + 28, index).putInt(runHeader + 32, data);
			if(version != 60) {
				buffer.putInt(runHeader + 7368, trailer);
			}
		}
		for(int k = 0; k < n; k++) {
			int e = index + k * entry;
			int abundance = 1000 * (k + 1);
			boolean fiveBytes = version == 47 || version == 50 || version == 60;
			buffer.putInt(e, k * SLOT).putInt(e + 20, fiveBytes ? 2 : 1).putDouble(e + 24, 1.0d + 0.5d * k);
			buffer.putDouble(e + 32, abundance).putDouble(e + 40, abundance).putDouble(e + 48, mz[k]).putDouble(e + 64, 1000);
			if(wide) {
				/*
				 * Version 66 finds scan k + 1 at the data offset + the stored offset of entry k + 56.
				 */
				buffer.putLong(e + 72, (version == 66) ? (k + 1) * SLOT - 56 : k * SLOT);
			}
			int s = data + k * SLOT;
			if(version == 64) {
				buffer.putDouble(s + 40, 1).putInt(s + 56, 1).putInt(s + 64, 1).putInt(s + 68, 1).putFloat(s + 76, abundance);
			} else if(version == 66) {
				buffer.putFloat(s, (float)mz[k]).putFloat(s + 4, abundance);
			} else if(fiveBytes) {
				buffer.putShort(s, (short)(abundance << 3)).putInt(s + 4, (int)(mz[k] * 1024));
			} else {
				buffer.putInt(s, abundance << 8).putShort(s + 4, (short)mz[k]);
			}
			if(wide) {
				int t = trailer + 4 + k * 196;
				buffer.put(t + 6, (byte)1).put(t + 7, (byte)scanType[k]).putInt(t + 152, 4).putDouble(t + 164, mz[k]);
			}
		}
	}

	RawFile(int version, double... mz) {

		this(version, 0, 1, mz, new int[mz.length]);
	}

	File write(File file) throws IOException {

		Files.write(file.toPath(), buffer.array());
		return file;
	}
}
