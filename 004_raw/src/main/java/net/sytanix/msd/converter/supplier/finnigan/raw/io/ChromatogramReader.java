package net.sytanix.msd.converter.supplier.finnigan.raw.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version47;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version50;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version57;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version60;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version63;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version64;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version66;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version8;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.IFinniganRawReader;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.ImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorChromatogram;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.msd.converter.io.AbstractChromatogramMSDReader;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the file header, prepares the import support and hands the file to the reader of its
 * version.
 */
public class ChromatogramReader extends AbstractChromatogramMSDReader {

	/*
	 * The file header is 1356 bytes long: u16 identifier at 0, the 18-byte signature at 2, the u32
	 * version at 36. The sequence row follows it.
	 */
	private static final int POSITION_VERSION = 36;
	private static final int POSITION_SEQUENCE_ROW = 1356;
	private static final int VERSION_50 = 50;
	private static final int VERSION_66 = 66;

	@Override
	public IChromatogramMSD read(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
			IImportSupport importSupport = prepareImportSupport(file, randomAccessFile);
			/*
			 * Null if the identifier or the signature is not valid.
			 */
			if(importSupport == null) {
				return null;
			}
			return getFinniganRawReader(importSupport.getVersion()).read(importSupport, monitor);
		}
	}

	@Override
	public IChromatogramOverview readOverview(File file, IProgressMonitor monitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
			IImportSupport importSupport = prepareImportSupport(file, randomAccessFile);
			if(importSupport == null) {
				return null;
			}
			return getFinniganRawReader(importSupport.getVersion()).readOverview(importSupport, monitor);
		}
	}

	/**
	 * Returns null for a wrong identifier or signature. Otherwise the import support holds the file,
	 * the random access file, a new chromatogram, the version and the position of the sequence row.
	 */
	private IImportSupport prepareImportSupport(File file, RandomAccessFile randomAccessFile) {

		IImportSupport importSupport = new ImportSupport();
		importSupport.setFile(file);
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		if(in.readDatafileIdentifier() != IImportSupport.VALID_FILE_FORMAT_IDENTIFIER) {
			return null;
		}
		if(!IImportSupport.VALID_FILE_FORMAT_SIGNATURE.equals(in.readDatafileSignature())) {
			return null;
		}
		in.seek(POSITION_VERSION);
		int version = (int)in.read4BULongLE();
		//
		IVendorChromatogram chromatogram = new VendorChromatogram();
		chromatogram.setFile(file);
		if(version == VERSION_66) {
			/*
			 * The reader fills the SCAN chromatogram at 0 and the SIM chromatogram at 1.
			 */
			chromatogram.addReferencedChromatogram(new VendorChromatogram());
			chromatogram.addReferencedChromatogram(new VendorChromatogram());
		}
		importSupport.setRandomAccessFile(randomAccessFile);
		importSupport.setChromatogram(chromatogram);
		importSupport.setVersion(version);
		importSupport.setCurrentPosition(POSITION_SEQUENCE_ROW);
		return importSupport;
	}

	/**
	 * Version 62 is read like 63. Any version without a reader of its own goes to the version 8
	 * reader, which switches on the version itself.
	 */
	private IFinniganRawReader getFinniganRawReader(int version) {

		switch(version) {
			case IImportSupport.VERSION_47:
				return new FinniganRawReader_Version47();
			case VERSION_50:
				return new FinniganRawReader_Version50();
			case IImportSupport.VERSION_57:
				return new FinniganRawReader_Version57();
			case IImportSupport.VERSION_60:
				return new FinniganRawReader_Version60();
			case IImportSupport.VERSION_62:
			case IImportSupport.VERSION_63:
				return new FinniganRawReader_Version63();
			case IImportSupport.VERSION_64:
				return new FinniganRawReader_Version64();
			case VERSION_66:
				return new FinniganRawReader_Version66();
			default:
				return new FinniganRawReader_Version8();
		}
	}
}
