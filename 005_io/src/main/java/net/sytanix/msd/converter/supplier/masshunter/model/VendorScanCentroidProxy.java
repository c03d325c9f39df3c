/*
 * AbstractVendorScanProxy calls importIons the first time the ions are needed. importIons passes
 * this scan and the entry stored at construction to a ScanReaderCentroidProxy, which adds the
 * ions.
 */
package net.sytanix.msd.converter.supplier.masshunter.model;

import java.io.IOException;

import net.sytanix.msd.converter.supplier.masshunter.io.ScanReaderCentroidProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDCentroidProxy;

/**
 * A centroid scan read from MSPeak.bin on first use.
 */
public class VendorScanCentroidProxy extends AbstractVendorScanProxy {

	private final IScanEntryMSDCentroidProxy scanEntryMSDProxy;

	public VendorScanCentroidProxy(IScanEntryMSDCentroidProxy scanEntryMSDProxy) {

		this.scanEntryMSDProxy = scanEntryMSDProxy;
	}

	@Override
	protected void importIons() throws IOException {

		// A new reader is made on each call, and the scan itself is passed so the reader can add
		// ions to it.
		new ScanReaderCentroidProxy().importScan(this, scanEntryMSDProxy);
	}
}
