package net.sytanix.msd.converter.supplier.masshunter.model;

import java.io.IOException;
import java.util.List;

import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.chemclipse.msd.model.core.IIon;

/**
 * Loads the ions once, on the first call that needs them; a scan that fails to load keeps no ions
 * and the failure is logged.
 */
public abstract class AbstractVendorScanProxy extends VendorScan implements IVendorScanProxy {

	private static final Logger logger = Logger.getLogger(AbstractVendorScanProxy.class);
	//
	private boolean loaded = false;
	private int numberOfIons;
	private float totalSignal;

	/**
	 * Reads the ions of the scan into this scan.
	 */
	protected abstract void importIons() throws IOException;

	@Override
	public List<IIon> getIons() {

		if(!loaded) {
			/*
			 * Set first, as the import adds its ions through getIons.
			 */
			loaded = true;
			try {
				importIons();
			} catch(IOException e) {
				logger.warn(e);
			}
		}
		return super.getIons();
	}

	@Override
	public void setNumberOfIons(int numberOfIons) {

		this.numberOfIons = numberOfIons;
	}

	@Override
	public int getNumberOfIons() {

		return loaded ? super.getNumberOfIons() : numberOfIons;
	}

	@Override
	public void setTotalSignal(float totalSignal) {

		super.setTotalSignal(totalSignal);
		this.totalSignal = totalSignal;
	}

	@Override
	public float getTotalSignal() {

		return loaded ? super.getTotalSignal() : totalSignal;
	}
}
