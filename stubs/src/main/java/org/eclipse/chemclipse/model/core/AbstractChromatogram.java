/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.model.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractChromatogram implements IChromatogram {

	private final List<IScan> scans = new ArrayList<IScan>();
	private final List<IChromatogram> referencedChromatograms = new ArrayList<IChromatogram>();
	private final IMethod method = new Method();
	private int scanInterval;
	private int scanDelay;
	private File file;
	private String converterId = "";
	private String miscInfo = "";
	private Date date = new Date();
	private String operator = "";
	private String dataName = "";

	@Override
	public void addScan(IScan scan) {

		scans.add(scan);
	}

	@Override
	public List<IScan> getScans() {

		return scans;
	}

	@Override
	public IScan getScan(int scanNumber) {

		return (scanNumber >= 1 && scanNumber <= scans.size()) ? scans.get(scanNumber - 1) : null;
	}

	@Override
	public int getScanNumber(int retentionTime) {

		for(int i = 0; i < scans.size(); i++) {
			if(scans.get(i).getRetentionTime() == retentionTime) {
				return i + 1;
			}
		}
		return 0;
	}

	@Override
	public int getNumberOfScans() {

		return scans.size();
	}

	@Override
	public int getStartRetentionTime() {

		return scans.isEmpty() ? 0 : scans.get(0).getRetentionTime();
	}

	@Override
	public int getStopRetentionTime() {

		return scans.isEmpty() ? 0 : scans.get(scans.size() - 1).getRetentionTime();
	}

	@Override
	public float getTotalSignal() {

		float totalSignal = 0.0f;
		for(IScan scan : scans) {
			totalSignal += scan.getTotalSignal();
		}
		return totalSignal;
	}

	@Override
	public List<IChromatogram> getReferencedChromatograms() {

		return referencedChromatograms;
	}

	@Override
	public void addReferencedChromatogram(IChromatogram chromatogram) {

		referencedChromatograms.add(chromatogram);
	}

	@Override
	public void removeReferencedChromatogram(IChromatogram chromatogram) {

		referencedChromatograms.remove(chromatogram);
	}

	@Override
	public IMethod getMethod() {

		return method;
	}

	@Override
	public int getScanInterval() {

		return scanInterval;
	}

	@Override
	public void setScanInterval(int scanInterval) {

		this.scanInterval = scanInterval;
	}

	@Override
	public int getScanDelay() {

		return scanDelay;
	}

	@Override
	public void setScanDelay(int scanDelay) {

		this.scanDelay = scanDelay;
	}

	@Override
	public File getFile() {

		return file;
	}

	@Override
	public void setFile(File file) {

		this.file = file;
	}

	@Override
	public String getConverterId() {

		return converterId;
	}

	@Override
	public void setConverterId(String converterId) {

		this.converterId = converterId;
	}

	@Override
	public String getMiscInfo() {

		return miscInfo;
	}

	@Override
	public void setMiscInfo(String miscInfo) {

		this.miscInfo = miscInfo;
	}

	@Override
	public Date getDate() {

		return date;
	}

	@Override
	public void setDate(Date date) {

		this.date = date;
	}

	@Override
	public String getOperator() {

		return operator;
	}

	@Override
	public void setOperator(String operator) {

		this.operator = operator;
	}

	@Override
	public String getDataName() {

		return dataName;
	}

	@Override
	public void setDataName(String dataName) {

		this.dataName = dataName;
	}
}
