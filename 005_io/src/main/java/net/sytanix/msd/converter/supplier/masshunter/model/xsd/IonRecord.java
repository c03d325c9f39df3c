/*
 * JAXB binding of one ion record, holding the list of Masses elements it contains.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class IonRecord {

	@XmlElement(name = "Masses")
	private List<Masses> masses;

	/**
	 * The live list, created empty on first use.
	 */
	public List<Masses> getMasses() {

		// Creating the list on demand lets callers add to it without a null check.
		if(masses == null) {
			masses = new ArrayList<Masses>();
		}
		return masses;
	}
}
