/*
 * JAXB binding of a Values element, the list of its Value children.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Values {

	@XmlElement(name = "Value")
	private List<Value> values;

	/**
	 * The live list, created empty on first use.
	 */
	public List<Value> getValues() {

		// Lazy creation means this getter never returns null; the list is empty when no Value
		// element was read.
		if(values == null) {
			values = new ArrayList<Value>();
		}
		return values;
	}
}
