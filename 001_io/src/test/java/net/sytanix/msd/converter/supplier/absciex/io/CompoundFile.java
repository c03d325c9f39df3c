/*
 * Assembles a POI file system in memory and writes it to the given file; every buffer is
 * little-endian and zero-filled by allocate, so skipped bytes end up as zeros.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Writes the compound files that the reader takes, little-endian, with POI: the transitions of
 * Method1 and one sample per sample type, all of method 1 with the same index and scan values.
 * The last of several samples keeps its values in DDERealTimeData instead of Scan.
 */
final class CompoundFile {

	private CompoundFile() {

	}

	/**
	 * transitions: Q1, Q3 pairs; abundances: one value per transition and retention time, scan by
	 * scan.
	 */
	static File write(File file, float[] transitions, String[] names, int[] sampleTypes, double[] retentionTimes, float[] abundances) throws IOException {

		POIFSFileSystem fs = new POIFSFileSystem();
		DirectoryEntry experiment = directory(fs.getRoot(), "MethodSubtree", "Method1", "DeviceMethod0", "Period0", "Experiment0", "MassRangeEx");
		ByteBuffer massRange = buffer(40 + names.length * 240);
		massRange.position(40);
		for(int i = 0; i < names.length; i++) {
			byte[] name = names[i].getBytes(StandardCharsets.UTF_16LE);
			massRange.putFloat(transitions[2 * i]).putFloat(0.7f).putFloat(transitions[2 * i + 1]).putFloat(0.7f).putFloat(50.0f);
			// The name's byte count goes in a short before the UTF-16LE bytes, and the 112 bytes
			// after them are left zero.
			massRange.putShort((short)name.length).put(name).position(massRange.position() + 112);
		}
		// Only the bytes up to the current position are stored: with ABC and XYZ each record takes
		// 20 + 2 + 6 + 112 = 140 of its 240 bytes, so the document has 40 + 280 = 320 bytes.
		experiment.createDocument("MassRangeEx", new ByteArrayInputStream(massRange.array(), 0, massRange.position()));
		//
		DirectoryEntry samples = fs.getRoot().createDirectory("SampleSubtree");
		ByteBuffer sampleTable = buffer(44 + sampleTypes.length * 30);
		// The sample count is a short at bytes 42 and 43; the records start at 44.
		sampleTable.position(42);
		sampleTable.putShort((short)sampleTypes.length);
		ByteBuffer index = buffer(32 + retentionTimes.length * 54);
		for(int i = 0; i < retentionTimes.length; i++) {
			// The absolute put leaves the position at 0; each 54-byte record gets its retention
			// time at byte 8.
			index.putDouble(32 + i * 54 + 8, retentionTimes[i]);
		}
		ByteBuffer scan = buffer(32 + abundances.length * 4);
		scan.position(32);
		for(float abundance : abundances) {
			scan.putFloat(abundance);
		}
		for(int i = 0; i < sampleTypes.length; i++) {
			// Each 30-byte record holds the length 30, the 1-based sample number, the type, 18
			// zero bytes and the 1 of method 1: 4 + 2 + 2 + 18 + 4 = 30.
			sampleTable.putInt(30).putShort((short)(i + 1)).putShort((short)sampleTypes[i]).position(sampleTable.position() + 18);
			sampleTable.putInt(1);
			DirectoryEntry sample = samples.createDirectory("Sample" + (i + 1));
			sample.createDocument("Idx", new ByteArrayInputStream(index.array()));
			// The i > 0 check keeps a single sample in Scan; with types {12, 11, 12} only Sample3
			// gets DDERealTimeData.
			boolean last = i > 0 && i == sampleTypes.length - 1;
			sample.createDocument(last ? "DDERealTimeData" : "Scan", new ByteArrayInputStream(scan.array()));
		}
		samples.createDocument("SampleTable", new ByteArrayInputStream(sampleTable.array()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			fs.writeFilesystem(out);
		}
		return file;
	}

	private static DirectoryEntry directory(DirectoryEntry parent, String... names) throws IOException {

		DirectoryEntry directory = parent;
		for(String name : names) {
			directory = directory.createDirectory(name);
		}
		return directory;
	}

	private static ByteBuffer buffer(int size) {

		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
