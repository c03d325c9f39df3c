package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * sample_info.xml: named fields of the sample.
 */
@XmlRootElement(name = "SampleInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class SampleInfo {

	@XmlElement(name = "Field")
	private List<Field> field;

	/**
	 * The live list, created empty on first use.
	 */
	public List<Field> getField() {

		if(field == null) {
			field = new ArrayList<Field>();
		}
		return field;
	}
}
