/*
 * Describes one element by a name string and a type string, with a flag telling whether it is a
 * value type.
 */
package net.sytanix.msd.converter.supplier.masshunter.io.support;

public interface IElement {

	String getName();

	String getType();

	boolean isValueType();
}
