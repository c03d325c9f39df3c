package net.sytanix.msd.converter.supplier.waters.model;

import java.io.File;
import java.util.List;

import net.sytanix.msd.converter.supplier.waters.io.support.ChromatogramArrayReader;
import net.sytanix.msd.converter.supplier.waters.io.support.ChromatogramReaderSupport;
import net.sytanix.msd.converter.supplier.waters.io.support.IScanMarker;
import net.sytanix.msd.converter.supplier.waters.io.support.ImportSettings;

import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.msd.model.core.AbstractScanMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.implementation.IonTransitionSettings;

/**
 * Reads its ions from the .DAT file when they are first asked for; until then, the number of ions
 * and the total signal are those set from the scan marker.
 */
public class VendorScanProxy extends AbstractScanMSD implements IVendorScanProxy {

	private static final Logger logger = Logger.getLogger(VendorScanProxy.class);
	private final File fileData;
	private final ImportSettings importSettings;
	private final IScanMarker scanMarker;
	private final int peakByteSize;
	private int numberOfIons;
	private float totalSignal;
	private boolean ionsLoaded = false;

	public VendorScanProxy(File fileData, ImportSettings importSettings, IScanMarker scanMarker, int peakByteSize) {

		this.fileData = fileData;
		this.importSettings = importSettings;
		this.scanMarker = scanMarker;
		this.peakByteSize = peakByteSize;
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
	public void setTotalSignal(float totalSignal) {

		this.totalSignal = totalSignal;
		super.setTotalSignal(totalSignal);
	}

	@Override
	public float getTotalSignal() {

		return ionsLoaded ? super.getTotalSignal() : totalSignal;
	}

	@Override
	public List<IIon> getIons() {

		if(!ionsLoaded) {
			ionsLoaded = true;
			loadIons();
		}
		return super.getIons();
	}

	private void loadIons() {

		try {
			/*
			 * The proxy has no access to the chromatogram, so its transitions are kept in
			 * settings of its own.
			 */
			ChromatogramArrayReader in = new ChromatogramArrayReader(fileData);
			new ChromatogramReaderSupport().readScan(importSettings.getRecordHeader(scanMarker.getFunctionNumber()), peakByteSize, new IonTransitionSettings(), in, scanMarker, this, false);
		} catch(Exception e) {
			logger.warn(e);
		}
	}
}
