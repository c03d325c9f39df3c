/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.model.core;

public class Method implements IMethod {

	private String instrumentName = "";
	private String ionSource = "";
	private String stopMode = "";
	private int stopTime;
	private int solventDelay;
	private boolean collisionGasOn;
	private int timeFilterPeakWidth;
	private double sourceHeater;
	private double samplingRate;

	@Override
	public String getInstrumentName() {

		return instrumentName;
	}

	@Override
	public void setInstrumentName(String instrumentName) {

		this.instrumentName = instrumentName;
	}

	@Override
	public String getIonSource() {

		return ionSource;
	}

	@Override
	public void setIonSource(String ionSource) {

		this.ionSource = ionSource;
	}

	@Override
	public String getStopMode() {

		return stopMode;
	}

	@Override
	public void setStopMode(String stopMode) {

		this.stopMode = stopMode;
	}

	@Override
	public int getStopTime() {

		return stopTime;
	}

	@Override
	public void setStopTime(int stopTime) {

		this.stopTime = stopTime;
	}

	@Override
	public int getSolventDelay() {

		return solventDelay;
	}

	@Override
	public void setSolventDelay(int solventDelay) {

		this.solventDelay = solventDelay;
	}

	@Override
	public boolean isCollisionGasOn() {

		return collisionGasOn;
	}

	@Override
	public void setCollisionGasOn(boolean collisionGasOn) {

		this.collisionGasOn = collisionGasOn;
	}

	@Override
	public int getTimeFilterPeakWidth() {

		return timeFilterPeakWidth;
	}

	@Override
	public void setTimeFilterPeakWidth(int timeFilterPeakWidth) {

		this.timeFilterPeakWidth = timeFilterPeakWidth;
	}

	@Override
	public double getSourceHeater() {

		return sourceHeater;
	}

	@Override
	public void setSourceHeater(double sourceHeater) {

		this.sourceHeater = sourceHeater;
	}

	@Override
	public double getSamplingRate() {

		return samplingRate;
	}

	@Override
	public void setSamplingRate(double samplingRate) {

		this.samplingRate = samplingRate;
	}
}
