/*
 * Holds one compound's name, start and stop retention times and a growable list of transitions.
 * The constructor fixes the name and both times, and callers fill the transition list through the
 * getter.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.ArrayList;
import java.util.List;

public class AcqEvoCompound implements IAcqEvoCompound
{

	private String compoundName = "";
	private int startRetentionTime = 0;
	private int stopRetentionTime = 0;
	/**
	 * Created in the constructor, so getEvoTransitions never returns null. The list itself is
	 * returned, so anything a caller adds lands here.
	 */
	private List<IAcqEvoTransition> evoTransitions;

	public AcqEvoCompound(String compoundName, int startRetentionTime, int stopRetentionTime)
	{
		this.compoundName = compoundName;
		this.startRetentionTime = startRetentionTime;
		this.stopRetentionTime = stopRetentionTime;
		this.evoTransitions = new ArrayList<>();
	}

	@Override
	public List<IAcqEvoTransition> getEvoTransitions()
	{

		return evoTransitions;
	}

	@Override
	public String getCompoundName()
	{

		return compoundName;
	}

	@Override
	public int getStartRetentionTime()
	{

		return startRetentionTime;
	}

	@Override
	public int getStopRetentionTime()
	{

		return stopRetentionTime;
	}
}
