package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * MSTS.xml: the time segments of the acquisition.
 */
@XmlRootElement(name = "TimeSegments")
@XmlAccessorType(XmlAccessType.FIELD)
public class TimeSegments {

	@XmlElement(name = "TimeSegment")
	private List<TimeSegment> timeSegment;

	/**
	 * The live list, created empty on first use.
	 */
	public List<TimeSegment> getTimeSegment() {

		if(timeSegment == null) {
			timeSegment = new ArrayList<TimeSegment>();
		}
		return timeSegment;
	}
}
