package net.sytanix.msd.converter.supplier.finnigan.raw.model;

import java.io.File;
import java.util.List;

import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version64;
import net.sytanix.msd.converter.supplier.finnigan.raw.internal.io.FinniganRawReader_Version66;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IImportSupport;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.finnigan.raw.io.support.ImportSupport;

import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionSettings;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;

/**
 * Keeps the scan marker and reads the ions from the file when they are first asked for, with the
 * decoding of the reader of the given version (64 or 66).
 */
public class VendorScanProxy extends VendorScan implements IVendorScanProxy {

	private static final int VERSION_64 = 64;
	//
	private final File file;
	private final IScanMarker scanMarker;
	private final int version;
	private final int index;
	private int numberOfIons;
	private boolean ionsLoaded = false;

	/**
	 * The index of the scan marker decides how a version 66 scan is decoded, as the first scan or a
	 * later one. The ion transition settings are not kept: the ions of these files carry no
	 * transitions.
	 */
	public VendorScanProxy(File file, IScanMarker scanMarker, int version, int index, IIonTransitionSettings ionTransitionSettings) {

		this.file = file;
		this.scanMarker = scanMarker;
		this.version = version;
		this.index = index;
		setMassSpectrometer(scanMarker.getMsPower());
		setMassSpectrumType(scanMarker.getScanType());
		setPrecursorIon(scanMarker.getPrecursorMZ());
	}

	@Override
	public void setNumberOfIons(int numberOfIons) {

		this.numberOfIons = numberOfIons;
	}

	@Override
	public int getNumberOfIons() {

		return ionsLoaded ? super.getNumberOfIons() : numberOfIons;
	}

	@Override
	public List<IIon> getIons() {

		if(!ionsLoaded) {
			/*
			 * Set first, as adding the ions asks for the list again.
			 */
			ionsLoaded = true;
			loadIons();
		}
		return super.getIons();
	}

	private void loadIons() {

		IImportSupport importSupport = new ImportSupport();
		importSupport.setFile(file);
		IChromatogramArrayReader in = importSupport.getChromatogramArrayReader();
		if(in == null) {
			/*
			 * The import support has logged why the file could not be read.
			 */
			return;
		}
		if(version == VERSION_64) {
			in.seek((int)scanMarker.getOffset());
			new FinniganRawReader_Version64().readMassSpectrumVersion64(this, in, scanMarker);
		} else {
			/*
			 * The reader adds the decoded scan, as its first, to a chromatogram of its own. It adds
			 * none for a first scan that a read leaves out.
			 */
			IVendorChromatogram chromatogram = new VendorChromatogram();
			new FinniganRawReader_Version66().readMassSpectrumWithoutProxy(importSupport, index, scanMarker, chromatogram);
			if(chromatogram.getNumberOfScans() > 0) {
				super.getIons().addAll(((IScanMSD)chromatogram.getScan(1)).getIons());
			}
		}
	}
}
