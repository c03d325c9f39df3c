package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One calibration: step 1 holds p0 and p1 of m/z = (p0 * (tof - p1))^2, step 2 the corrections.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DefaultCalibration {

	@XmlElement(name = "DefaultCalibrationID")
	private int defaultCalibrationID;
	@XmlElement(name = "Step")
	private List<StepType> step;

	public void setDefaultCalibrationID(int defaultCalibrationID) {

		this.defaultCalibrationID = defaultCalibrationID;
	}

	/**
	 * The live list, created empty on first use.
	 */
	public List<StepType> getStep() {

		if(step == null) {
			step = new ArrayList<StepType>();
		}
		return step;
	}
}
