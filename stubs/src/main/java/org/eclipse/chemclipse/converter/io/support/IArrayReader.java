/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.io.support;

/**
 * Reads little-endian values at the current position, which each read moves on. A read past the
 * end throws a BufferUnderflowException.
 */
public interface IArrayReader {

	void seek(int position);

	void skipBytes(int bytes);

	void resetPosition();

	int getPosition();

	/**
	 * Moves the position back by one byte.
	 */
	void decreasePosition();

	byte readByte();

	short read1BShortLE();

	short read1BUShortLE();

	short read2BIntegerLE();

	int read2BUIntegerLE();

	int read4BIntegerLE();

	long read4BULongLE();

	float read4BFloatLE();

	float read4BUFloatLE();

	long read8BULongLE();

	double read8BDoubleLE();

	double read8BUDoubleLE();

	/**
	 * Reads an unsigned value of 1 to 8 bytes.
	 */
	long readULongLE(int bytes);

	/**
	 * Reads a value of 1 to 8 bytes as stored: only an 8-byte value can be negative.
	 */
	long readLongLE(int bytes);

	/**
	 * Reads the bytes as ISO-8859-1 characters and drops the zero bytes, so that ASCII and
	 * UTF-16LE text both come out plain.
	 */
	String readString(int bytes);
}
