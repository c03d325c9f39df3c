/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.chemclipse.model.core.AbstractScan;

public abstract class AbstractScanMSD extends AbstractScan implements IScanMSD {

	private final List<IIon> ions = new ArrayList<IIon>();
	private short massSpectrometer;
	private short massSpectrumType;
	private double precursorIon;

	@Override
	public IScanMSD addIon(IIon ion) {

		return addIon(ion, false);
	}

	@Override
	public IScanMSD addIon(IIon ion, boolean checked) {

		if(checked) {
			for(IIon existing : getIons()) {
				if(existing.getIon() == ion.getIon() && existing.getIonTransition() == ion.getIonTransition()) {
					existing.addAbundance(ion.getAbundance());
					return this;
				}
			}
		}
		getIons().add(ion);
		return this;
	}

	@Override
	public IScanMSD addIon(boolean addIntensities, IIon ion) {

		return addIon(ion, addIntensities);
	}

	@Override
	public IScanMSD addIons(List<IIon> ions, boolean addIntensities) {

		for(IIon ion : ions) {
			addIon(ion, addIntensities);
		}
		return this;
	}

	@Override
	public List<IIon> getIons() {

		return ions;
	}

	@Override
	public short getMassSpectrometer() {

		return massSpectrometer;
	}

	@Override
	public void setMassSpectrometer(short massSpectrometer) {

		this.massSpectrometer = massSpectrometer;
	}

	@Override
	public short getMassSpectrumType() {

		return massSpectrumType;
	}

	@Override
	public void setMassSpectrumType(short massSpectrumType) {

		this.massSpectrumType = massSpectrumType;
	}

	@Override
	public double getPrecursorIon() {

		return precursorIon;
	}

	@Override
	public void setPrecursorIon(double precursorIon) {

		this.precursorIon = precursorIon;
	}

	@Override
	public int getNumberOfIons() {

		return getIons().size();
	}

	/**
	 * The sum of the ion abundances; a scan without ions answers the total signal that was set.
	 */
	@Override
	public float getTotalSignal() {

		List<IIon> ions = getIons();
		if(ions.isEmpty()) {
			return super.getTotalSignal();
		}
		float totalSignal = 0.0f;
		for(IIon ion : ions) {
			totalSignal += ion.getAbundance();
		}
		return totalSignal;
	}
}
