package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Devices.xml: the devices of the instrument.
 */
@XmlRootElement(name = "Devices")
@XmlAccessorType(XmlAccessType.FIELD)
public class Devices {

	@XmlElement(name = "Device")
	private List<DeviceType> device;

	/**
	 * The live list, created empty on first use.
	 */
	public List<DeviceType> getDevice() {

		if(device == null) {
			device = new ArrayList<DeviceType>();
		}
		return device;
	}
}
