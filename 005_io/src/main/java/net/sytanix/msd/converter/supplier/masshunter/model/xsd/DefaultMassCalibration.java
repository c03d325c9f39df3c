/*
 * JAXB root binding that holds a version number and a DefaultCalibrations container. Fields are
 * bound directly, and the setters let code fill the same tree without any XML.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DefaultMassCal.xml, or the same built from MSMassCal.bin: the mass calibrations.
 */
@XmlRootElement(name = "DefaultMassCalibration")
@XmlAccessorType(XmlAccessType.FIELD)
public class DefaultMassCalibration {

	@XmlElement(name = "Version")
	private int version;
	/**
	 * Unlike the list getters in this package, this field is not created lazily. It stays null
	 * when the element is absent, until setDefaultCalibrations is called.
	 */
	@XmlElement(name = "DefaultCalibrations")
	private DefaultCalibrations defaultCalibrations;

	public void setVersion(int version) {

		this.version = version;
	}

	/**
	 * Null when there are none.
	 */
	public DefaultCalibrations getDefaultCalibrations() {

		return defaultCalibrations;
	}

	public void setDefaultCalibrations(DefaultCalibrations defaultCalibrations) {

		this.defaultCalibrations = defaultCalibrations;
	}
}
