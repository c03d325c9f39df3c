package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * MSTS_XSpecific.xml: the masses measured by ICP-MS.
 */
@XmlRootElement(name = "IonRecords")
@XmlAccessorType(XmlAccessType.FIELD)
public class IonRecords {

	@XmlElement(name = "IonRecord")
	private List<IonRecord> ionRecord;

	/**
	 * The live list, created empty on first use.
	 */
	public List<IonRecord> getIonRecord() {

		if(ionRecord == null) {
			ionRecord = new ArrayList<IonRecord>();
		}
		return ionRecord;
	}
}
