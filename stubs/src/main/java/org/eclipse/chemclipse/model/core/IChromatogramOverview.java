/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.model.core;

import java.io.File;
import java.util.Date;

public interface IChromatogramOverview {

	int getNumberOfScans();

	/**
	 * The retention time of the first scan in milliseconds, 0 without scans.
	 */
	int getStartRetentionTime();

	/**
	 * The retention time of the last scan in milliseconds, 0 without scans.
	 */
	int getStopRetentionTime();

	int getScanInterval();

	void setScanInterval(int scanInterval);

	int getScanDelay();

	void setScanDelay(int scanDelay);

	/**
	 * The sum of the total signals of all scans.
	 */
	float getTotalSignal();

	File getFile();

	void setFile(File file);

	String getConverterId();

	void setConverterId(String converterId);

	String getMiscInfo();

	void setMiscInfo(String miscInfo);

	Date getDate();

	void setDate(Date date);

	String getOperator();

	void setOperator(String operator);

	String getDataName();

	void setDataName(String dataName);
}
