/*
 * JAXB binding of a numbered double: Number is an attribute, and the value is the element's text.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A numbered value, e.g. &lt;Value Number="1"&gt;0.05&lt;/Value&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Value {

	@XmlAttribute(name = "Number")
	private int number;
	@XmlValue
	private double value;

	public void setNumber(int number) {

		this.number = number;
	}

	public double getValue() {

		return value;
	}

	public void setValue(double value) {

		this.value = value;
	}
}
