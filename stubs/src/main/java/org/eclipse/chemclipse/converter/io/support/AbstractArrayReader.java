/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.io.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public abstract class AbstractArrayReader implements IArrayReader {

	private final ByteBuffer buffer;

	/**
	 * Maps the file, so that large files are not copied into memory.
	 */
	public AbstractArrayReader(File file) throws FileNotFoundException, IOException {

		try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
			FileChannel channel = randomAccessFile.getChannel();
			buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
		}
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public AbstractArrayReader(byte[] data) {

		buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	@Override
	public void seek(int position) {

		buffer.position(position);
	}

	@Override
	public void skipBytes(int bytes) {

		buffer.position(buffer.position() + bytes);
	}

	@Override
	public void resetPosition() {

		buffer.position(0);
	}

	@Override
	public int getPosition() {

		return buffer.position();
	}

	@Override
	public void decreasePosition() {

		buffer.position(buffer.position() - 1);
	}

	@Override
	public byte readByte() {

		return buffer.get();
	}

	@Override
	public short read1BShortLE() {

		return buffer.get();
	}

	@Override
	public short read1BUShortLE() {

		return (short)(buffer.get() & 0xFF);
	}

	@Override
	public short read2BIntegerLE() {

		return buffer.getShort();
	}

	@Override
	public int read2BUIntegerLE() {

		return buffer.getShort() & 0xFFFF;
	}

	@Override
	public int read4BIntegerLE() {

		return buffer.getInt();
	}

	@Override
	public long read4BULongLE() {

		return buffer.getInt() & 0xFFFFFFFFL;
	}

	@Override
	public float read4BFloatLE() {

		return buffer.getFloat();
	}

	@Override
	public float read4BUFloatLE() {

		return buffer.getFloat();
	}

	@Override
	public long read8BULongLE() {

		return buffer.getLong();
	}

	@Override
	public double read8BDoubleLE() {

		return buffer.getDouble();
	}

	@Override
	public double read8BUDoubleLE() {

		return buffer.getDouble();
	}

	@Override
	public long readULongLE(int bytes) {

		long value = 0;
		for(int i = 0; i < bytes; i++) {
			value |= (buffer.get() & 0xFFL) << (8 * i);
		}
		return value;
	}

	@Override
	public long readLongLE(int bytes) {

		return readULongLE(bytes);
	}

	@Override
	public String readString(int bytes) {

		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < bytes; i++) {
			int value = buffer.get() & 0xFF;
			if(value != 0) {
				builder.append((char)value);
			}
		}
		return builder.toString();
	}
}
