package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

/**
 * The mass calibration coefficients A, B and C of a scan's trailer record.
 */
public class TrailerEvent implements ITrailerEvent {

	private double a;
	private double b;
	private double c;

	public TrailerEvent(double a, double b, double c) {

		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public double getA() {

		return a;
	}

	@Override
	public double getB() {

		return b;
	}

	@Override
	public double getC() {

		return c;
	}
}
