/*
 * JAXB binding for the DefaultCalibrations element, a list of DefaultCalibration entries bound
 * field by field.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class DefaultCalibrations {

	/**
	 * Read this through the getter, which replaces null with an empty list so callers can add to
	 * it directly.
	 */
	@XmlElement(name = "DefaultCalibration")
	private List<DefaultCalibration> defaultCalibration;

	/**
	 * The live list, created empty on first use.
	 */
	public List<DefaultCalibration> getDefaultCalibration() {

		if(defaultCalibration == null) {
			defaultCalibration = new ArrayList<DefaultCalibration>();
		}
		return defaultCalibration;
	}
}
