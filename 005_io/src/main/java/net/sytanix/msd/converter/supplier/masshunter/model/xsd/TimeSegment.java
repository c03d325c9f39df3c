/*
 * JAXB binding of one time segment, of which only the scan count is read; an absent NumOfScans
 * gives 0.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class TimeSegment {

	@XmlElement(name = "NumOfScans")
	private int numOfScans;

	public int getNumOfScans() {

		return numOfScans;
	}
}
