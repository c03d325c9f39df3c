/*
 * On first need, importIons reads the total intensity for the stored entry and then imports the
 * scan from that result into this scan. Both steps go through one ScanReaderProfileProxy.
 */
package net.sytanix.msd.converter.supplier.masshunter.model;

import java.io.IOException;

import net.sytanix.msd.converter.supplier.masshunter.io.ScanReaderProfileProxy;
import net.sytanix.msd.converter.supplier.masshunter.io.support.IScanEntryMSDProfileProxy;

/**
 * A profile scan decompressed from MSProfile.bin and calibrated on first use.
 */
public class VendorScanProfileProxy extends AbstractVendorScanProxy {

	private final IScanEntryMSDProfileProxy scanEntryMSDProxy;

	public VendorScanProfileProxy(IScanEntryMSDProfileProxy scanEntryMSDProxy) {

		this.scanEntryMSDProxy = scanEntryMSDProxy;
	}

	@Override
	protected void importIons() throws IOException {

		ScanReaderProfileProxy scanReader = new ScanReaderProfileProxy();
		// Order matters here: importTotalIntensity runs first, and its return value is the input
		// that importScan reads from.
		scanReader.importScan(this, scanReader.importTotalIntensity(scanEntryMSDProxy));
	}
}
