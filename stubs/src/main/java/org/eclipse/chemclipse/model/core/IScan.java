/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.model.core;

public interface IScan {

	/**
	 * In milliseconds.
	 */
	int getRetentionTime();

	void setRetentionTime(int retentionTime);

	float getTotalSignal();

	void setTotalSignal(float totalSignal);
}
