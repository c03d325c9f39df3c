/*
 * Builds a Run.D/AcqData folder on disk and writes XML and binary test files into it. Each writer
 * returns this, so calls can be chained. schema, complexType and xsd produce minimal XML Schema
 * text, while msts and devices produce minimal XML documents. Bin assembles little-endian binary
 * records, which scans prefixes with the header that MSScan.bin needs, and deflate turns bytes
 * into raw DEFLATE data.
 */
package net.sytanix.msd.converter.supplier.masshunter.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.zip.Deflater;

/**
 * Writes the files of an AcqData folder for the tests.
 */
class AcqData {

	final File folder;

	AcqData(Path parent) throws IOException {

		// createDirectories also makes any missing parents and does not fail when the folder
		// already exists.
		folder = Files.createDirectories(parent.resolve("Run.D").resolve("AcqData")).toFile();
	}

	File file(String name) {

		return new File(folder, name);
	}

	AcqData write(String name, byte[] data) throws IOException {

		Files.write(file(name).toPath(), data);
		return this;
	}

	AcqData write(String name, String text) throws IOException {

		return write(name, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * MSScan.xsd with one record type of the fields, each "name type" such as "TIC double".
	 */
	AcqData xsd(String name, String root, String... fields) throws IOException {

		return schema(name, root, complexType("RecordType", fields));
	}

	/**
	 * MSScan.xsd whose root holds one record of RecordType, and the complex types.
	 */
	AcqData schema(String name, String root, String complexTypes) throws IOException {

		String element = "<xs:element name=\"" + root + "\"><xs:complexType><xs:sequence><xs:element name=\"Record\" type=\"RecordType\"/></xs:sequence></xs:complexType></xs:element>";
		return write(name, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">" + element + complexTypes + "</xs:schema>");
	}

	static String complexType(String name, String... fields) {

		StringBuilder builder = new StringBuilder("<xs:complexType name=\"" + name + "\"><xs:sequence>");
		for(String field : fields) {
			// Each field needs a blank between its name and type: "TIC double" gives the name TIC
			// and the type xs:double. A field with no blank throws ArrayIndexOutOfBoundsException.
			String[] parts = field.split(" ");
			builder.append("<xs:element name=\"" + parts[0] + "\" type=\"xs:" + parts[1] + "\"/>");
		}
		return builder.append("</xs:sequence></xs:complexType>").toString();
	}

	AcqData msts(int numberOfScans) throws IOException {

		return write("MSTS.xml", "<TimeSegments><TimeSegment><NumOfScans>" + numberOfScans + "</NumOfScans></TimeSegment></TimeSegments>");
	}

	AcqData devices(String name, int type) throws IOException {

		return write("Devices.xml", "<Devices><Device><Name>" + name + "</Name><Type>" + type + "</Type><SerialNumber>0</SerialNumber></Device></Devices>");
	}

	/**
	 * MSScan.bin: the offset of the records at 88, the records from 92 on.
	 */
	AcqData scans(Bin records) throws IOException {

		// Writes 88 zero bytes, then the int 92 at bytes 88 to 91, so the records start right
		// after it, at byte 92.
		return write("MSScan.bin", new Bin().zeros(88).i(92).add(records.bytes()).bytes());
	}

	static byte[] deflate(byte[] data) {

		// Passing nowrap as true writes raw DEFLATE with no zlib header or checksum.
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(data);
		deflater.finish();
		byte[] buffer = new byte[data.length + 64];
		// One deflate call fills the buffer, and the result is trimmed to the length it reports.
		int length = deflater.deflate(buffer);
		byte[] result = new byte[length];
		System.arraycopy(buffer, 0, result, 0, length);
		return result;
	}

	/**
	 * Little-endian values.
	 */
	static class Bin {

		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		private Bin put(int size, Consumer<ByteBuffer> value) {

			// A new buffer per value fixes the byte order, so i(1) writes the bytes 01 00 00 00.
			ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
			value.accept(buffer);
			out.writeBytes(buffer.array());
			return this;
		}

		Bin b(int value) {

			// Only the low 8 bits are written, so b(256) writes 0.
			out.write(value);
			return this;
		}

		Bin i(int value) {

			return put(4, buffer -> buffer.putInt(value));
		}

		Bin f(float... values) {

			for(float value : values) {
				put(4, buffer -> buffer.putFloat(value));
			}
			return this;
		}

		Bin d(double... values) {

			for(double value : values) {
				put(8, buffer -> buffer.putDouble(value));
			}
			return this;
		}

		Bin zeros(int count) {

			return add(new byte[count]);
		}

		Bin add(byte[] data) {

			out.writeBytes(data);
			return this;
		}

		byte[] bytes() {

			return out.toByteArray();
		}
	}
}
