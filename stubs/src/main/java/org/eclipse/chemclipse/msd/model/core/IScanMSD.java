/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import java.util.List;

import org.eclipse.chemclipse.model.core.IScan;

public interface IScanMSD extends IScan {

	IScanMSD addIon(IIon ion);

	/**
	 * With checked, an ion of the same m/z and transition takes the abundance of the new one
	 * added to its own; without, the ion is appended.
	 */
	IScanMSD addIon(IIon ion, boolean checked);

	IScanMSD addIon(boolean addIntensities, IIon ion);

	IScanMSD addIons(List<IIon> ions, boolean addIntensities);

	List<IIon> getIons();

	int getNumberOfIons();

	/**
	 * The MS level, for example 2 for the second quadrupole of a triple quad.
	 */
	short getMassSpectrometer();

	void setMassSpectrometer(short massSpectrometer);

	/**
	 * The vendor's scan type as stored in the file.
	 */
	short getMassSpectrumType();

	void setMassSpectrumType(short massSpectrumType);

	/**
	 * The m/z of the precursor of a tandem scan, 0 where there is none.
	 */
	double getPrecursorIon();

	void setPrecursorIon(double precursorIon);
}
