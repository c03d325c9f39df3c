/*
 * JAXB binding of one calibration step: its number, technique and formula names, a declared
 * coefficient count, numbered Values, and a blank-separated coefficient list. Fields are bound
 * directly, and the setters let code build a step without any XML.
 */
package net.sytanix.msd.converter.supplier.masshunter.model.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;

@XmlAccessorType(XmlAccessType.FIELD)
public class StepType {

	@XmlElement(name = "Number")
	private int number;
	@XmlElement(name = "CalibrationTechnique")
	private String calibrationTechnique;
	@XmlElement(name = "CalibrationFormula")
	private String calibrationFormula;
	/**
	 * Nothing here ties this count to the size of the coefficients list.
	 */
	@XmlElement(name = "NumberOfCoefficients")
	private int numberOfCoefficients;
	/**
	 * Unlike coefficients, this has no lazy getter and stays null when absent, until setValues is
	 * called.
	 */
	@XmlElement(name = "Values")
	private Values values;
	/*
	 * One element holding the coefficients separated by blanks.
	 */
	@XmlList
	@XmlElement(name = "Coefficients")
	private List<Double> coefficients;

	public void setNumber(int number) {

		this.number = number;
	}

	public void setCalibrationTechnique(String calibrationTechnique) {

		this.calibrationTechnique = calibrationTechnique;
	}

	public void setCalibrationFormula(String calibrationFormula) {

		this.calibrationFormula = calibrationFormula;
	}

	public void setNumberOfCoefficients(int numberOfCoefficients) {

		this.numberOfCoefficients = numberOfCoefficients;
	}

	public Values getValues() {

		return values;
	}

	public void setValues(Values values) {

		this.values = values;
	}

	/**
	 * The live list, created empty on first use.
	 */
	public List<Double> getCoefficients() {

		// For example, <Coefficients>1.5 2 3</Coefficients> unmarshals to the list [1.5, 2.0,
		// 3.0].
		if(coefficients == null) {
			coefficients = new ArrayList<Double>();
		}
		return coefficients;
	}
}
