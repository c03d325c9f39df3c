/*
 * Plain holder for one decoded _FUNCTNS.INF record: the reader fills it through the setters, and
 * ImportSettings hands it out by function number, counted from 1. The setters keep the list they
 * are given, not a copy.
 */
package net.sytanix.msd.converter.supplier.waters.io.support;

import java.util.ArrayList;
import java.util.List;

/**
 * One 416-byte record of _FUNCTNS.INF, describing the function of the same number. Each list holds
 * only the positive values of its 32 slots.
 */
public class RecordHeader {

	private int function;
	private int dataFormat;
	private int numberOfScans;
	private List<Double> unknown = new ArrayList<Double>();
	/**
	 * Both ion lists start empty, so their getters give an empty list, not null, until a setter
	 * replaces it.
	 */
	private List<Double> ionsQ1 = new ArrayList<Double>();
	private List<Double> ionsQ3 = new ArrayList<Double>();

	public int getFunction() {

		return function;
	}

	public void setFunction(int function) {

		this.function = function;
	}

	public int getDataFormat() {

		return dataFormat;
	}

	public void setDataFormat(int dataFormat) {

		this.dataFormat = dataFormat;
	}

	public int getNumberOfScans() {

		return numberOfScans;
	}

	public void setNumberOfScans(int numberOfScans) {

		this.numberOfScans = numberOfScans;
	}

	public void setUnknown(List<Double> unknown) {

		this.unknown = unknown;
	}

	public List<Double> getIonsQ1() {

		return ionsQ1;
	}

	public void setIonsQ1(List<Double> ionsQ1) {

		this.ionsQ1 = ionsQ1;
	}

	public List<Double> getIonsQ3() {

		return ionsQ3;
	}

	public void setIonsQ3(List<Double> ionsQ3) {

		this.ionsQ3 = ionsQ3;
	}
}
