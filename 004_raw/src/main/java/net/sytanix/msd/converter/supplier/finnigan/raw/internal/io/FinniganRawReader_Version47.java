package net.sytanix.msd.converter.supplier.finnigan.raw.internal.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.ITrailerEvent;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.ScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.TrailerEvent;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorChromatogram;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.IVendorScan;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorIon;
import net.sytanix.msd.converter.supplier.finnigan.raw.model.VendorScan;

import org.eclipse.chemclipse.converter.exceptions.FileIsEmptyException;
import org.eclipse.chemclipse.converter.exceptions.FileIsNotReadableException;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.exceptions.AbundanceLimitExceededException;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.exceptions.IonLimitExceededException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Definition:
 * <code>RawStructure RunHeader[SampleInfo,ASInfo,RawFileInfo,RawFileRunHeader,
 *  SeqRowRawInfo,RawInstID,ScanIndex,Trailer,ScanParam]</code>
 */
public class FinniganRawReader_Version47 extends AbstractFinniganRawReader implements IFinniganRawReader {

	private static final Logger logger = Logger.getLogger(FinniganRawReader_Version47.class);
	//
	private static final int ION_PRECISION_2 = 2;
	private static final int ION_PRECISION_3 = 3;

	/**
	 * The header must be read first, because reading scans depends on the markers and offsets it
	 * sets.
	 */
	@Override
	public IChromatogramMSD read(IImportSupport importSupport, IProgressMonitor progressMonitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		// A null import support gives null rather than an exception.
		if(importSupport == null) {
			return null;
		}
		//
		readFinniganHeader(importSupport);
		// While this stays false, scan mode, ms power, scan type, precursor and energy on the
		// markers are never set from trailer data.
		boolean readTrailerEvents = false;
		if(readTrailerEvents) {
			readTrailerEvents(importSupport);
		}
		readScans(importSupport, progressMonitor);
		//
		return importSupport.getChromatogram();
	}

	/**
	 * This reads only the header and the scan index, building one summary ion per scan.
	 */
	@Override
	public IChromatogramOverview readOverview(IImportSupport importSupport, IProgressMonitor progressMonitor) throws FileNotFoundException, FileIsNotReadableException, FileIsEmptyException, IOException {

		if(importSupport == null) {
			return null;
		}
		//
		readFinniganHeader(importSupport);
		//
		readChromatogramOverview(importSupport, progressMonitor);
		//
		return importSupport.getChromatogram();
	}

	/**
	 * Reads the header information, marker for scans and triggers.
	 * 
	 * @param importSupport
	 * @return FinniganSupport
	 */
	private IImportSupport readFinniganHeader(IImportSupport importSupport) throws IOException {

		// --------------------------------------------SEQUENCE ROW DATA
		int position = (int)importSupport.getCurrentPosition(); // start of sequence row structure
		position = readSequenceRow(importSupport, position);
		// --------------------------------------------AS Information
		position = readASInfo(importSupport, position);
		// --------------------------------------------Raw File Info
		position = readRawFileInfo(importSupport, position);
		// --------------------------------------------Raw File Run Header Info
		position = readRunHeader(importSupport);
		// --------------------------------------------Get Offset Scan Index for Files of Type 1
		if(importSupport.getFileType() == 1) {
			readOffsetScanIndexFileType1(importSupport);
		}
		// --------------------------------------------Validate Number of Scans
		int numberOfScans = importSupport.getNumberOfScans();
		// Fewer than two scans aborts the import before any scan index is read.
		if(numberOfScans < 2) {
			throw new IOException("There are no scans stored in the chromatogram.");
		}
		// --------------------------------------------Instrument ID
		position = readInstrumentId(importSupport, position);
		// --------------------------------------------Scan Index
		if(importSupport.getFileType() == 1) {
			//
			if(importSupport.getOffsetRunHeader() == 0) {
				position = readScanIndex72(importSupport);
			} else {
				position = readScanIndex64(importSupport);
			}
		} else {
			position = readScanIndex72(importSupport);
		}
		// --------------------------------------------Calculate Scan Delay, Scan Interval
		calculateIntervalAndDelay(importSupport, importSupport.getChromatogram());
		/*
		 * Return the FinniganSupport
		 */
		return importSupport;
	}

	/**
	 * Read the sequence row data.
	 * 
	 * @return position
	 */
	private int readSequenceRow(IImportSupport importSupport, int position) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		IVendorChromatogram model = importSupport.getChromatogram();
		chromatogramArrayReader.seek(position);
		/*
		 * Jump over filler
		 */
		chromatogramArrayReader.skipBytes(4);
		/*
		 * Get file type which is 0 or 1
		 */
		int fileType = chromatogramArrayReader.read1BShortLE();
		importSupport.setFileType(fileType);
		/*
		 * Jump to +/- location or to AutoSampler
		 */
		chromatogramArrayReader.skipBytes(7);
		chromatogramArrayReader.readString(12); // this is the name given to the injection: +/-, etc.
		/*
		 * Injection volume and other params which could be interesting to the user Don't mess around, just get data and keep going.
		 */
		chromatogramArrayReader.read8BDoubleLE(); // injection volume
		chromatogramArrayReader.read8BDoubleLE(); // acquistion instance
		chromatogramArrayReader.read8BDoubleLE(); // multiplier
		chromatogramArrayReader.read8BDoubleLE(); // column id
		chromatogramArrayReader.read8BDoubleLE(); // plate position
		/*
		 * Miscellaneous info which could be interesting to the user Again, don't mess around, just get the data and keep going.
		 */
		//
		int bytesToRead;
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		String comment1 = chromatogramArrayReader.readString(bytesToRead); // Comment #1
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		String comment2 = chromatogramArrayReader.readString(bytesToRead); // Comment #2
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		String comment3 = chromatogramArrayReader.readString(bytesToRead); // Comment #3
		/*
		 * Set the misc information in model.
		 */
		model.setMiscInfo(comment1 + " " + comment2 + " " + comment3);
		/*
		 * Jump over whatever is next...just don't know!
		 */
		chromatogramArrayReader.skipBytes(24);
		/*
		 * These strings may be interesting to the user Note: LengthOfString is # of bytes/2
		 */
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		chromatogramArrayReader.readString(bytesToRead); // user label
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		chromatogramArrayReader.readString(bytesToRead); // cal file name
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		chromatogramArrayReader.readString(bytesToRead); // Path
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		chromatogramArrayReader.readString(bytesToRead); // inst method
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		chromatogramArrayReader.readString(bytesToRead); // proc method
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		chromatogramArrayReader.readString(bytesToRead); // weight units
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE() * 2;
		chromatogramArrayReader.readString(bytesToRead); // volume units
		/*
		 * Jump over the trailing filler
		 */
		chromatogramArrayReader.skipBytes(4);
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Read additional sample information.
	 * 
	 * @param position
	 * @return position
	 */
	private int readASInfo(IImportSupport importSupport, int position) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		// Resetting and then skipping positions the reader at an absolute offset from the file
		// start.
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes(position);
		/*
		 * Jump over structure String;60 field Jump over string;8 field Jump over CHAR field
		 */
		chromatogramArrayReader.skipBytes(8);
		/*
		 * Jump over string field
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over 3 string;8 fields
		 */
		chromatogramArrayReader.skipBytes(3 * 4);
		/*
		 * Get vial
		 */
		int bytesToRead;
		//
		bytesToRead = chromatogramArrayReader.read4BIntegerLE();
		bytesToRead = bytesToRead * 2;
		//
		chromatogramArrayReader.readString(bytesToRead); // Vial
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Get the raw file information from data_s.
	 * 
	 * @param position
	 * 
	 */
	private int readRawFileInfo(IImportSupport importSupport, int position) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		IVendorChromatogram model = importSupport.getChromatogram();
		chromatogramArrayReader.seek(position);
		/*
		 * Jump over
		 * new file
		 * signal
		 */
		chromatogramArrayReader.skipBytes(4);
		// ---------------------------------------------------- Get the create date/time
		int year = chromatogramArrayReader.read2BUIntegerLE();
		int month = chromatogramArrayReader.read2BUIntegerLE();
		chromatogramArrayReader.read2BUIntegerLE(); // skip day of week
		int day = chromatogramArrayReader.read2BUIntegerLE();
		//
		int hour = chromatogramArrayReader.read2BUIntegerLE();
		int minute = chromatogramArrayReader.read2BUIntegerLE();
		int second = chromatogramArrayReader.read2BUIntegerLE();
		//
		chromatogramArrayReader.read2BUIntegerLE(); // skip millisecond
		//
		GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		Date date = gregorianCalendar.getTime();
		model.setDate(date);
		// ---------------------------------------------------- Get the file info
		chromatogramArrayReader.read4BULongLE(); // skip four bytes
		// This value is kept only for type-1 files. For other types the offset is taken from the
		// run header instead, which does not overwrite it for type 1.
		int offsetScanData = (int)chromatogramArrayReader.read4BULongLE();
		if(importSupport.getFileType() == 1) {
			importSupport.setOffsetScanData(offsetScanData);
		}
		//
		chromatogramArrayReader.read4BULongLE(); // skip four bytes
		chromatogramArrayReader.read4BULongLE(); // skip four bytes
		chromatogramArrayReader.read4BULongLE(); // skip four bytes
		chromatogramArrayReader.read4BULongLE(); // skip four bytes
		//
		importSupport.setOffsetRunHeaderFileType1((int)chromatogramArrayReader.read4BULongLE());
		//
		chromatogramArrayReader.skipBytes(8); // skip DiskUserFiller_l_s_2 As Long
		importSupport.setOffsetRunHeader((int)chromatogramArrayReader.read4BULongLE());
		/*
		 * Jump over ALL of the constants contained in FInniganRawFile : TYPE_STANDARD_READER_CONSTANTS and TYPE_BUFFER_CONSTANTS
		 */
		chromatogramArrayReader.skipBytes(744);
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Get the run header information from data_s.
	 */
	private int readRunHeader(IImportSupport importSupport) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * Jump to start of run header for this file
		 */
		if(importSupport.getFileType() == 1) {
			chromatogramArrayReader.seek((int)importSupport.getOffsetRunHeaderFileType1());
		} else {
			chromatogramArrayReader.seek((int)importSupport.getOffsetRunHeader());
		}
		/*
		 * Jump over structure long field
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over structure long field
		 */
		chromatogramArrayReader.read4BULongLE();
		int startScan = (int)chromatogramArrayReader.read4BULongLE(); // Get first Scan
		importSupport.setStartScan(startScan);
		int stopScan = (int)chromatogramArrayReader.read4BULongLE(); // Get last Scan
		importSupport.setStopScan(stopScan);
		/*
		 * Jump over three structure long fields
		 */
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		importSupport.setOffsetScanIndex((int)chromatogramArrayReader.read4BULongLE()); // Get Offset of scan index
		//
		int offsetScanData = (int)chromatogramArrayReader.read4BULongLE();
		// For type 1 the scan data offset was already taken from the raw file info, and this read
		// only advances past the field.
		if(importSupport.getFileType() != 1) {
			importSupport.setOffsetScanData(offsetScanData); // Get Offset of start of scan data
		}
		/*
		 * Jump over three structure long fields
		 */
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over five structure double fields
		 */
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		chromatogramArrayReader.read8BUDoubleLE();
		/*
		 * Jump over all of the undefined garbage
		 */
		chromatogramArrayReader.skipBytes(56);
		/*
		 * Just in case a user wants it
		 */
		chromatogramArrayReader.readString(88);
		/*
		 * Instrument information, not yet used
		 */
		chromatogramArrayReader.readString(40);
		/*
		 * Jump over some items which weren't defined in the structure field, and thus are showing as blank
		 */
		chromatogramArrayReader.readString(320);
		/*
		 * We get 6 Label strings, don't know what they do
		 */
		for(int i = 1; i <= 6; i++) {
			// Six labels of 520 bytes each advance 3120 bytes.
			chromatogramArrayReader.readString(520);
		}
		/*
		 * Left overs from jumping over returned Errors
		 */
		chromatogramArrayReader.skipBytes(16);
		/*
		 * We get 7 FilterString, there must be seven elements defined in the filter Char Array Note: Looks like the Filter is also in the scan parameters?
		 */
		for(int i = 7; i <= 13; i++) {
			// The loop runs from 7 to 13, which is seven filter strings of 520 bytes each, 3640
			// bytes in all.
			chromatogramArrayReader.readString(520);
		}
		/*
		 * Some Offsets. Note: may be able to speed up somehow if we get these offsets instead of jumping and using marker
		 */
		importSupport.setOffsetScanTrailer((int)chromatogramArrayReader.read4BULongLE());
		importSupport.setOffsetScanParams((int)chromatogramArrayReader.read4BULongLE());
		//
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		chromatogramArrayReader.read4BULongLE();
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Reads the offset of the scan index for files of type 1.
	 */
	private void readOffsetScanIndexFileType1(IImportSupport importSupport) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		//
		int actualPosition = chromatogramArrayReader.getPosition();
		/*
		 * Jump to start of run header for this file
		 */
		chromatogramArrayReader.seek((int)importSupport.getOffsetRunHeader());
		/*
		 * Jump over structure long field
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over structure long field
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over structure long field
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over structure long field
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over structure long field
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over one long fields
		 */
		chromatogramArrayReader.read4BULongLE();
		/*
		 * Jump over one long fields
		 */
		chromatogramArrayReader.read4BULongLE();
		//
		importSupport.setOffsetScanIndexFileType1((int)chromatogramArrayReader.read4BULongLE()); // Get Offset of scan index
		//
		chromatogramArrayReader.seek(actualPosition);
	}

	/**
	 * Get the instrumentid from data_s.
	 * 
	 * @param position
	 */
	private int readInstrumentId(IImportSupport importSupport, int position) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes(position);
		/*
		 * Jump over Double Field
		 */
		chromatogramArrayReader.read8BULongLE();
		/*
		 * Jump over Long Field
		 */
		chromatogramArrayReader.read4BULongLE();
		// Surrounding whitespace is removed from the instrument id before it is stored.
		importSupport.setInstrumentId(chromatogramArrayReader.readInstrumentId().trim());
		/*
		 * Jump to end of structure
		 */
		chromatogramArrayReader.skipBytes(16);
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Get the scan index and write to datastructure.
	 */
	private int readScanIndex72(IImportSupport importSupport) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		chromatogramArrayReader.seek((int)importSupport.getOffsetScanIndex()); // jump to Scan Index Offset
		/*
		 * Get Indexes
		 */
		int startScan = importSupport.getStartScan();
		int stopScan = importSupport.getStopScan();
		// Each index entry is exactly 72 bytes: seven 4-byte and two 2-byte fields (24 bytes) plus
		// six doubles (48). Adding or dropping a read shifts every later entry.
		for(int scan = startScan; scan <= stopScan; scan++) {
			/*
			 * Get the offset of scan
			 * Structure of Scan Index is 72 bytes
			 */
			int offsetScan = (int)chromatogramArrayReader.read4BULongLE();
			/*
			 * Don't care about this stuff
			 */
			chromatogramArrayReader.read4BULongLE();
			chromatogramArrayReader.read2BIntegerLE();
			/*
			 * I believe this returns a SHORT, but the specs say that it is an INTEGER read2BIntegerLE and chromatogramArrayReader.read2BUIntegerLE() both work
			 */
			chromatogramArrayReader.read2BIntegerLE();
			chromatogramArrayReader.read4BULongLE(); // get the trailer offset
			/*
			 * Does this get the Scan mark status flags?
			 */
			int type = (int)chromatogramArrayReader.read4BULongLE(); // could be wrong
			int numberOfPeaks = (int)chromatogramArrayReader.read4BULongLE();
			/*
			 * Get the retention times, note that they are now in MINUTES so we have to convert to milliseconds
			 */
			double retentionTimeInMinutes = chromatogramArrayReader.read8BUDoubleLE();
			// One minute is 60000 ms, so 1.5 min becomes 90000 ms. The cast truncates toward zero.
			int retentionTime = (int)(retentionTimeInMinutes * 60000.0); // convert from minutes to milliseconds
			/*
			 * Now read BPM, etc to see if we should skip Note: Sometimes the BPI is greater than the abundance, so we need to make sure we catch these cases and still skip the spectrum
			 */
			float abundance = (float)chromatogramArrayReader.read8BUDoubleLE(); // not sure but think this is an abundance
			double bpi = chromatogramArrayReader.read8BUDoubleLE();
			double bpm = chromatogramArrayReader.read8BUDoubleLE();
			double lowMass = chromatogramArrayReader.read8BUDoubleLE();
			double highMass = chromatogramArrayReader.read8BUDoubleLE();
			/*
			 * Check if we should read this scan or not
			 */
			if(bpm > 0 && bpi > 0) { // check BPI > 0 cuz if zero then we don't care anyway
				// When both values are positive and the base peak mass falls outside the low/high
				// mass range, or the base peak intensity exceeds the abundance, this entry gives no
				// scan. The later entries are still read.
				if(bpm < lowMass || bpm > highMass || bpi > abundance) {
					importSupport.addRejectedScanIndexEntry();
					continue;
				}
			}
			/*
			 * Make an entry in the datastructure for this scan Need to add offset for start of data in the file
			 */
			int offset = (int)importSupport.getOffsetScanData() + offsetScan;
			//
			IScanMarker scanMarker = new ScanMarker(offset, retentionTime, abundance, numberOfPeaks);
			scanMarker.setType(type);
			importSupport.addScanMarker(scanMarker);
		}
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Get the scan index and write to the data structure.
	 */
	private int readScanIndex64(IImportSupport importSupport) {

		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * Get Indexes
		 */
		int startScan = importSupport.getStartScan();
		int stopScan = importSupport.getStopScan();
		List<Integer> scanIons = new ArrayList<>();
		/*
		 * Jump ahead to scan Starting positions
		 */
		chromatogramArrayReader.seek((int)importSupport.getOffsetScanIndex());
		// Skipping 12 here and then 8 in the loop puts the first read at byte 20 of a 72-byte
		// entry, the peak-count field. The loop then advances 8 + 2 + 62 = 72, keeping the same
		// spot in every entry.
		chromatogramArrayReader.skipBytes(12);
		/*
		 * First Loop gets the number of ions for each scan
		 */
		for(int scan = startScan; scan <= stopScan; scan++) {
			chromatogramArrayReader.skipBytes(8);
			int numberOfIons = chromatogramArrayReader.read2BUIntegerLE();
			scanIons.add(numberOfIons);
			chromatogramArrayReader.skipBytes(62);
		}
		/*
		 * Jump to Offset Scan Index for Type 1 Files
		 */
		chromatogramArrayReader.seek((int)importSupport.getOffsetScanIndexFileType1());
		// Each entry of this second index is 6 longs plus 5 doubles, 24 + 40 = 64 bytes. Every
		// read below must stay in place, or later entries shift.
		for(int scan = startScan; scan <= stopScan; scan++) {
			/*
			 * Jump over the Trailer offset
			 */
			chromatogramArrayReader.read4BULongLE();
			/*
			 * Jump over the other Trailer offset
			 */
			chromatogramArrayReader.read4BULongLE();
			/*
			 * Jump over the byte offset
			 */
			chromatogramArrayReader.read4BULongLE();
			/*
			 * Jump over the Scan Size data
			 */
			chromatogramArrayReader.read4BULongLE();
			/*
			 * Get the scan mark status flags
			 */
			int type = (int)chromatogramArrayReader.read4BULongLE();
			/*
			 * Get Scan Event
			 * Just don't think we care about this
			 */
			chromatogramArrayReader.read4BULongLE();
			/*
			 * Get the Precursor MZ
			 */
			chromatogramArrayReader.read8BUDoubleLE();
			/*
			 * Get the Retention Time in Minutes, convert to milliseconds
			 */
			double retentionTimeInMinutes = chromatogramArrayReader.read8BUDoubleLE();
			int retentionTime = (int)(retentionTimeInMinutes * 60000.0); // convert from minutes to milliseconds
			/*
			 * Get TIC value
			 */
			float abundance = (float)chromatogramArrayReader.read8BUDoubleLE();
			/*
			 * Get Base Peak intensity
			 */
			chromatogramArrayReader.read8BUDoubleLE();
			/*
			 * Get Base Peak mass
			 */
			chromatogramArrayReader.read8BUDoubleLE();
			/*
			 * Skip all other stuff; All we need to know is the number of ions
			 */
			int numberOfPeaks = scanIons.get(scan - startScan);
			/*
			 * Make an entry in the datastructure for this scan
			 */
			IScanMarker scanMarker = new ScanMarker(0, retentionTime, abundance, numberOfPeaks);
			scanMarker.setType(type);
			importSupport.addScanMarker(scanMarker);
		}
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Get the trailer information and write in datastructure
	 * 
	 * @param importSupport
	 */
	private int readTrailerEvents(IImportSupport importSupport) {
		/*
		 * Go to that trailer offset thingy Format of this stuff: (None Documented from Finnigan) OffsetTrailerScan as long: Offset of Trailer Scans in File dblTrailerScanEvent as double: Trailer scan event/value
		 */
		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		chromatogramArrayReader.resetPosition();
		chromatogramArrayReader.skipBytes((int)importSupport.getOffsetScanTrailer());
		int numberTrailerEvents = (int)chromatogramArrayReader.read4BULongLE();
		/*
		 * Cool. Now we should be at the beginning of the event records. Just go through and read some data need to track which record goes with what scan retrieve the info
		 */
		for(int scan = 1; scan <= numberTrailerEvents; scan++) {
			/*
			 * We need to match an event to each scan, so for each scan, read marker.
			 * If null then throw away event
			 */
			IScanMarker scanMarker = importSupport.getScanMarker(scan);
			if(scanMarker != null) {
				/*
				 * The trailer records start with a two byte integer which is supposed to be the length of the string, but it often returns odd length like 11
				 */
				chromatogramArrayReader.skipBytes(2);
				/*
				 * Get one byte unknown, one byte constant, one byte MS order = 21 (float) Then get one byte scan type and skip some stuff
				 */
				chromatogramArrayReader.readByte();
				chromatogramArrayReader.readByte();
				chromatogramArrayReader.readByte();
				short scanMode = chromatogramArrayReader.readByte(); // is a one byte field
				short msPower = chromatogramArrayReader.readByte();
				short scanType = chromatogramArrayReader.readByte();
				chromatogramArrayReader.skipBytes(2); // hmm?
				chromatogramArrayReader.readByte(); // FilterFlag
				short ionization = chromatogramArrayReader.readByte(); // ionization is a one byte field
				/*
				 * Jump up to analyzer
				 */
				chromatogramArrayReader.skipBytes(20);
				chromatogramArrayReader.readByte(); // analyzer dependent
				chromatogramArrayReader.skipBytes(7);
				short analyzer = chromatogramArrayReader.readByte(); // AnalyzerFlag
				/*
				 * This should be pointing right past the string... should be...so we jump ahead
				 * String is typically 12 char for "Accurate" ?
				 */
				chromatogramArrayReader.skipBytes(39);
				/*
				 * Set that in the scan structure
				 */
				scanMarker.setScanMode(scanMode);
				scanMarker.setMsPower(msPower);
				scanMarker.setScanType(scanType);
				scanMarker.setIonization(ionization);
				scanMarker.setAnalyzer(analyzer);
				/*
				 * Don't care about this ms order field. Really don't care about the MS order, will get compared with actual spectrum.
				 */
				/*
				 * Order supposedly is an integer, but returning weird values
				 */
				chromatogramArrayReader.read4BULongLE();
				/*
				 * This stuff is for precursor m/z, won't use but could be interesting for some folks. Of course have to make sure user checks this value
				 */
				if(msPower > 1) {
					/*
					 * readString double: Reaction m/z1 double: Reaction m/z2
					 */
					double precursorMZ = chromatogramArrayReader.read8BUDoubleLE();
					scanMarker.setPrecursorMZ(precursorMZ);
					// There are more precursorMZ fields, but we will skip them for now.
					chromatogramArrayReader.read8BUDoubleLE(); // PrecursorMZ2 as double
					// also fragment mass, energy and field 3
					//
					double energy = chromatogramArrayReader.read8BUDoubleLE();
					scanMarker.setEnergy(energy);
					chromatogramArrayReader.read4BULongLE(); // Energy1 ?
					chromatogramArrayReader.read4BULongLE(); // Field2
				} else {
					/*
					 * Skip DAC value
					 */
					chromatogramArrayReader.read4BULongLE(); // should be field1
					chromatogramArrayReader.read8BUDoubleLE(); // should be field2
					chromatogramArrayReader.read8BUDoubleLE(); // should be field3
					//
					chromatogramArrayReader.read4BULongLE();
					chromatogramArrayReader.read8BUDoubleLE(); // energy
				}
				/*
				 * Skip to Fourier Mass if scan type is Fouriertransformation
				 */
				if(importSupport.isFourierTransformationMassSpectrometer()) {
					/*
					 * Get the mass
					 */
					double a = chromatogramArrayReader.read8BDoubleLE(); // fourier a0 - is this the actual mass?
					double b = chromatogramArrayReader.read8BDoubleLE();
					double c = chromatogramArrayReader.read8BDoubleLE();
					chromatogramArrayReader.skipBytes(8); // jump over noise std dev
					if(scanMarker != null) {
						/*
						 * Set the values in the transmission window
						 */
						ITrailerEvent trailerEvent = new TrailerEvent(a, b, c);
						scanMarker.setTrailerEvent(trailerEvent);
					}
				}
			}
		}
		//
		return chromatogramArrayReader.getPosition();
	}

	/**
	 * Reads overview information from chromatogram.
	 * 
	 * @param importSupport
	 */
	private void readChromatogramOverview(IImportSupport importSupport, IProgressMonitor progressMonitor) {

		/*
		 * Create a chromatogram Set retention time and Abundance
		 */
		int scanCounter = 1;
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			// The post-increment makes the first label "Scan 1".
			progressMonitor.subTask("Scan " + scanCounter++);
			IVendorScan massSpectrum = new VendorScan();
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			//
			try {
				// An overview scan holds only one ion at m/z 0.0 carrying the marker's abundance.
				// No spectrum bytes are read.
				IVendorIon ion = new VendorIon(0.0d, true);
				ion.setAbundance(scanMarker.getAbundance());
				massSpectrum.addIon(ion, false);
			} catch(AbundanceLimitExceededException | IonLimitExceededException e) {
				// If the ion is rejected, the scan is still added, without ions.
				logger.warn(e);
			}
			chromatogram.addScan(massSpectrum);
		}
	}

	/**
	 * Calculates the interval and the delay.
	 */
	private void calculateIntervalAndDelay(IImportSupport importSupport, IVendorChromatogram chromatogram) {

		int retFirst = 0;
		int retLast = 0;
		//
		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		//
		int first = 0;
		int last = scanMarkers.size() - 1;
		//
		IScanMarker scanMarker = scanMarkers.get(first);
		retFirst = scanMarker.getRetentionTime();
		//
		scanMarker = scanMarkers.get(last);
		retLast = scanMarker.getRetentionTime();
		/*
		 * Calc Scan Interval
		 */
		int scanInterval = retLast / importSupport.getNumberOfScans();
		int scanDelay = retFirst - scanInterval;
		scanDelay = scanDelay < 0 ? 0 : scanDelay;
		//
		chromatogram.setScanInterval(scanInterval);
		chromatogram.setScanDelay(scanDelay);
	}

	private void readScans(IImportSupport importSupport, IProgressMonitor progressMonitor) {

		if(importSupport.getFileType() != 1) {
			/*
			 * Cycle through data structure and Get spectrum for each scan specified in scan markers
			 */
			List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
			int size = scanMarkers.size();
			for(int index = 0; index < size; index++) {
				progressMonitor.subTask("Scan " + (index + 1));
				IScanMarker scanMarker = scanMarkers.get(index);
				// Skipped markers still get a zero spectrum, so the chromatogram keeps one scan
				// per marker.
				if(scanMarker.skip()) {
					createZeroMassSpectrum(importSupport, scanMarker);
				} else {
					readMassSpectrum(importSupport, scanMarker);
				}
			}
		} else {
			/*
			 * Read the scans in sequential order instead of jumping around.
			 */
			readScansFileType1(importSupport, progressMonitor);
		}
	}

	/**
	 * Read one mass spectrum.
	 * 
	 * @param importSupport
	 */
	private void readMassSpectrum(IImportSupport importSupport, IScanMarker scanMarker) {

		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		IVendorScan massSpectrum = new VendorScan();
		//
		massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
		massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
		massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
		/*
		 * Select the version of the read operation
		 */
		chromatogramArrayReader.resetPosition();
		// The marker offset is absolute from the file start, which already includes the scan data
		// offset.
		chromatogramArrayReader.skipBytes((int)scanMarker.getOffset());
		//
		if(importSupport.getFileType() != 1) {
			readMassSpectrumVersion47Byte5(massSpectrum, chromatogramArrayReader, scanMarker);
		}
		chromatogram.addScan(massSpectrum);
	}

	/**
	 * Read all of the mass spectra.
	 * 
	 * @param importSupport
	 * @param progressMonitor
	 */
	private void readScansFileType1(IImportSupport importSupport, IProgressMonitor progressMonitor) {

		int offsetScanData = (int)importSupport.getOffsetScanData();
		IVendorChromatogram chromatogram = importSupport.getChromatogram();
		IChromatogramArrayReader chromatogramArrayReader = importSupport.getChromatogramArrayReader();
		/*
		 * Calculate the bytes and proceed
		 */
		int numberOfBytesPerIon = getNumberOfBytesPerIon(importSupport);
		/*
		 * Read the scans sequentially
		 */
		chromatogramArrayReader.resetPosition();
		// Type-1 scans are decoded back to back from the start of scan data, and the reader is
		// never repositioned between scans. Each decoder must consume exactly its scan's bytes, or
		// every later scan is read from the wrong place.
		chromatogramArrayReader.skipBytes(offsetScanData);
		//
		for(IScanMarker scanMarker : importSupport.getScanMarkers()) {
			IVendorScan massSpectrum = new VendorScan();
			//
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
			massSpectrum.setMassSpectrumType(scanMarker.getScanType());
			massSpectrum.setPrecursorIon(scanMarker.getPrecursorMZ());
			/*
			 * Select the version of the read operation
			 */
			if(numberOfBytesPerIon == 5) {
				readMassSpectrumVersion47Byte5(massSpectrum, chromatogramArrayReader, scanMarker);
			} else {
				readMassSpectrumVersion47Byte8(massSpectrum, chromatogramArrayReader, scanMarker);
			}
			chromatogram.addScan(massSpectrum);
		}
	}

	/**
	 * Calculates the number of bytes per ion.
	 * 
	 * @param importSupport
	 * @return int
	 */
	private int getNumberOfBytesPerIon(IImportSupport importSupport) {

		List<IScanMarker> scanMarkers = importSupport.getScanMarkers();
		int size = scanMarkers.size() - 1;
		List<Integer> values = new ArrayList<>();
		//
		for(int i = 0; i < size; i++) {
			IScanMarker scanMarker = scanMarkers.get(i);
			IScanMarker scanMarkerNext = scanMarkers.get(i + 1);
			//
			int numberOfPeaks = scanMarker.getNumberOfPeaks();
			// Scans without peaks are left out, which also avoids dividing by zero.
			if(numberOfPeaks > 0) {
				// Bytes per ion is the gap to the next scan's offset divided by this scan's peak
				// count. Offsets 1000 and 1500 with 100 peaks give 5. The result uses integer
				// division.
				int delta = ((int)(scanMarkerNext.getOffset() - scanMarker.getOffset())) / numberOfPeaks;
				values.add(delta);
			}
		}
		/*
		 * Calculate the average.
		 */
		int sum = 0;
		int length = values.size();
		for(Integer delta : values) {
			sum += delta;
		}
		//
		if(length == 0) {
			return 0;
		} else {
			return sum / length;
		}
	}

	/**
	 * Sub-method to read one mass spectrum.
	 * 
	 * @param massSpectrum
	 * @param chromatogramArrayReader
	 */
	private void readMassSpectrumVersion47Byte8(IVendorScan massSpectrum, IChromatogramArrayReader chromatogramArrayReader, IScanMarker scanMarker) {

		int numberOfPeaks = scanMarker.getNumberOfPeaks();
		if(numberOfPeaks > 0) {
			/*
			 * Get the m/z, abundance, peak width and peak width high
			 * Note COULD also get times by just adding the offset to ion again
			 */
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			/*
			 * Get each of the ions
			 */
			for(int i = 1; i <= numberOfPeaks; ++i) {
				//
				chromatogramArrayReader.read1BUShortLE(); // status
				int abundance = (int)chromatogramArrayReader.readLongLE(3);
				// Java evaluates the left operand first, so the 2-byte integer part is read before
				// the 2-byte fraction. Integer 100 and fraction 32768 give about 100.50001.
				// Together with the 1 status byte and 3 abundance bytes, each ion takes 8 bytes.
				double mz = chromatogramArrayReader.read2BUIntegerLE() + (chromatogramArrayReader.read2BUIntegerLE()) * (1.0 / 0xFFFF); // integer part (2 bytes) plus fraction part (2 bytes) scaled by 1/65535
				//
				addIonToMassSpectrum(massSpectrum, mz, abundance, ION_PRECISION_2);
			}
		} else {
			/*
			 * It's a scan gap
			 */
			massSpectrum.setRetentionTime(scanMarker.getRetentionTime());
			// A scan with no peaks still gets a single zero ion at m/z 0, so it keeps its
			// retention time in the chromatogram.
			addIonToMassSpectrum(massSpectrum, 0.0d, 0.0f, ION_PRECISION_3);
			massSpectrum.setMassSpectrometer(scanMarker.getMsPower());
			massSpectrum.setMassSpectrumType(scanMarker.getScanType());
		}
	}

	/**
	 * Decodes a 5 byte mass spectrum.<br/>
	 * Each pair of peaks is stored as two 2-byte abundance values followed by two 3-byte masses.<br/>
	 * The lowest 3 bits of an abundance value are an exponent x, the remaining bits the mantissa,
	 * which is multiplied out by 4^x. The masses are scaled by 1024.
	 * 
	 * @param massSpectrum
	 * @param chromatogramArrayReader
	 */
	private void readMassSpectrumVersion47Byte5(IVendorScan massSpectrum, IChromatogramArrayReader chromatogramArrayReader, IScanMarker scanMarker) {

		// Each pair of peaks takes 2 + 2 + 3 + 3 = 10 bytes, which is 5 bytes per ion. Integer
		// division drops a last odd peak, and no bytes are read for it.
		int numberOfPeakTuples = scanMarker.getNumberOfPeaks() / 2;
		for(int i = 0; i < numberOfPeakTuples; i++) {
			/*
			 * Get the integers
			 */
			int value_1 = chromatogramArrayReader.read2BUIntegerLE();
			int value_2 = chromatogramArrayReader.read2BUIntegerLE();
			/*
			 * Mask and shift to get exponents and abundance
			 */
			int mask_1 = value_1 % 8;
			int mask_2 = value_2 % 8;
			// On a 16-bit value the mask keeps bits 3 to 15, and the shift leaves a 13-bit
			// mantissa from 0 to 8191.
			int intensity_1 = (value_1 & 0x7ffffff8) >> 3;
			int intensity_2 = (value_2 & 0x7ffffff8) >> 3;
			/*
			 * Calculate abundance
			 */
			float abundance_1 = calculateVersion47Abundance(intensity_1, mask_1);
			float abundance_2 = calculateVersion47Abundance(intensity_2, mask_2);
			/*
			 * Calculate short integer m/z
			 */
			double massScale = 1024.0;
			// The two 3-byte masses follow both abundance words, so these reads must come after
			// the two abundance reads above.
			int mass_1 = (int)chromatogramArrayReader.readULongLE(3);
			int mass_2 = (int)chromatogramArrayReader.readULongLE(3);
			// Masses are stored times 1024, so a 3-byte value of 102400 gives m/z 100.0. The
			// largest 3-byte value gives about 16384.
			double mz_1 = ((double)mass_1 / massScale);
			double mz_2 = ((double)mass_2 / massScale);
			/*
			 * Add them
			 */
			if(mz_1 > 1.0d) {
				addIonToMassSpectrum(massSpectrum, mz_1, abundance_1, ION_PRECISION_3);
			}
			if(mz_2 > 1.0d) {
				addIonToMassSpectrum(massSpectrum, mz_2, abundance_2, ION_PRECISION_3);
			}
		}
	}

	/**
	 * Calculates the abundance from the mantissa and the exponent.
	 * 
	 * @param intensity
	 * @param mask
	 * @return float
	 */
	private float calculateVersion47Abundance(int intensity, int mask) {

		// Abundance is mantissa times 4 to the power of the exponent. A stored word of 19 (binary
		// 10011) gives exponent 3 and mantissa 2, so 2 * 64 = 128. The largest value is 8191 * 4^7
		// = 134,201,344.
		return (float)(intensity * Math.pow(4, mask));
	}
}
