/*
 * Three numeric values of a scan's trailer record, attached to a scan marker through
 * setTrailerEvent.
 */
package net.sytanix.msd.converter.supplier.finnigan.raw.io.support;

public interface ITrailerEvent {

	double getA();

	double getB();

	double getC();
}
