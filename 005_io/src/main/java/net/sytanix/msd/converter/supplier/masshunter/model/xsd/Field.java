/*
 * JAXB binding of one name/value pair. Both parts stay strings, each null when its element is
 * absent, and callers do any conversion.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Field {

	@XmlElement(name = "Name")
	private String name;
	@XmlElement(name = "Value")
	private String value;

	public String getName() {

		return name;
	}

	public String getValue() {

		return value;
	}
}
