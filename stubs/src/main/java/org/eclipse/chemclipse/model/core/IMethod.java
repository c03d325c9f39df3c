/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.model.core;

/**
 * The instrument settings of a chromatogram.
 */
public interface IMethod {

	String getInstrumentName();

	void setInstrumentName(String instrumentName);

	String getIonSource();

	void setIonSource(String ionSource);

	String getStopMode();

	void setStopMode(String stopMode);

	int getStopTime();

	void setStopTime(int stopTime);

	int getSolventDelay();

	void setSolventDelay(int solventDelay);

	boolean isCollisionGasOn();

	void setCollisionGasOn(boolean collisionGasOn);

	int getTimeFilterPeakWidth();

	void setTimeFilterPeakWidth(int timeFilterPeakWidth);

	double getSourceHeater();

	void setSourceHeater(double sourceHeater);

	double getSamplingRate();

	void setSamplingRate(double samplingRate);
}
