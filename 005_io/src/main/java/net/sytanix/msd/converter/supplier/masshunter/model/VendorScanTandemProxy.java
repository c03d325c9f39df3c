/*
 * AbstractVendorScanProxy calls importIons the first time the ions are needed. importIons hands
 * this scan and its stored entry to a ScanReaderTandemProxy, which adds the ions.
 */
package net.sytanix.msd.converter.supplier.masshunter.model;

import java.io.IOException;

import net.sytanix.msd.converter.supplier.masshunter.io.ScanReaderTandemProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDTandemProxy;

/**
 * A tandem quadrupole scan read from MSProfile.bin on first use.
 */
public class VendorScanTandemProxy extends AbstractVendorScanProxy {

	private final IScanEntryMSDTandemProxy scanEntryMSDProxy;

	public VendorScanTandemProxy(IScanEntryMSDTandemProxy scanEntryMSDProxy) {

		this.scanEntryMSDProxy = scanEntryMSDProxy;
	}

	@Override
	protected void importIons() throws IOException {

		// A new reader is made on each load, and the scan is passed so the reader can fill it.
		new ScanReaderTandemProxy().importScan(this, scanEntryMSDProxy);
	}
}
