/*
 * JAXB binding of one device entry: a name, a numeric type and a serial number, read through
 * getters only.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class DeviceType {

	@XmlElement(name = "Name")
	private String name;
	/**
	 * When the Type element is absent, this stays at 0.
	 */
	@XmlElement(name = "Type")
	private int type;
	/**
	 * Kept as text, not as a number.
	 */
	@XmlElement(name = "SerialNumber")
	private String serialNumber;

	public String getName() {

		return name;
	}

	public int getType() {

		return type;
	}

	public String getSerialNumber() {

		return serialNumber;
	}
}
