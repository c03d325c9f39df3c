/*
 * Plain holder for a scan time and its ions. The ion list is created empty and handed out
 * directly.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.ArrayList;
import java.util.List;

public class ScanGroup implements IScanGroup {

	private int scanTime;
	private List<IScanGroupIon> scanGroupIons = new ArrayList<>();

	@Override
	public int getScanTime() {

		return scanTime;
	}

	@Override
	public void setScanTime(int scanTime) {

		this.scanTime = scanTime;
	}

	/**
	 * Callers add ions through this returned list, since the class has no add method or setter for
	 * it.
	 */
	@Override
	public List<IScanGroupIon> getScanGroupIons() {

		return scanGroupIons;
	}
}
