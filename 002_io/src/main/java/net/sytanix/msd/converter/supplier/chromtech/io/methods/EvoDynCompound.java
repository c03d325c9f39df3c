/*
 * Holds one compound of a dynamic method: an identifier, a retention time with separate left and
 * right windows, the names, CAS number, comment, chemical ionization flag and the list of
 * transitions measured for it. Every setter replaces its field without any check, so a caller can
 * still store null over the non-null defaults.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.ArrayList;
import java.util.List;

/**
 * String fields start as empty strings and numbers as 0, never null: MethodReader adds the compound
 * to its list before the row is parsed, so a bad row leaves these defaults.
 */
public class EvoDynCompound implements IEvoDynCompound
{

	private String id = "";
	/**
	 * 0 is both the default and a possible parsed value, so a row that failed before this field
	 * was set cannot be told from one that gave 0.
	 */
	private int retentionTime = 0;
	/**
	 * The two windows are kept apart, so a window may be uneven around the retention time.
	 */
	private int retentionTimeLeftWindow = 0;
	private int retentionTimeRightWindow = 0;
	private String componentName = "";
	private String synonyms = "";
	private String cas = "";
	private String comment = "";
	private boolean chemicalIonization = false;
	/**
	 * Created once: MethodReader adds to the list that the getter returns.
	 */
	private List<IEvoDynTransition> evoDynTransitions = new ArrayList<>();

	@Override
	public String getId()
	{

		return id;
	}

	@Override
	public void setId(String id)
	{

		this.id = id;
	}

	@Override
	public int getRetentionTime()
	{

		return retentionTime;
	}

	@Override
	public void setRetentionTime(int retentionTime)
	{

		this.retentionTime = retentionTime;
	}

	@Override
	public int getRetentionTimeLeftWindow()
	{

		return retentionTimeLeftWindow;
	}

	@Override
	public void setRetentionTimeLeftWindow(int retentionTimeLeftWindow)
	{

		this.retentionTimeLeftWindow = retentionTimeLeftWindow;
	}

	@Override
	public int getRetentionTimeRightWindow()
	{

		return retentionTimeRightWindow;
	}

	@Override
	public void setRetentionTimeRightWindow(int retentionTimeRightWindow)
	{

		this.retentionTimeRightWindow = retentionTimeRightWindow;
	}

	@Override
	public String getComponentName()
	{

		return componentName;
	}

	@Override
	public void setComponentName(String componentName)
	{

		this.componentName = componentName;
	}

	@Override
	public String getSynonyms()
	{

		return synonyms;
	}

	@Override
	public void setSynonyms(String synonyms)
	{

		this.synonyms = synonyms;
	}

	@Override
	public String getCas()
	{

		return cas;
	}

	@Override
	public void setCas(String cas)
	{

		this.cas = cas;
	}

	@Override
	public String getComment()
	{

		return comment;
	}

	@Override
	public void setComment(String comment)
	{

		this.comment = comment;
	}

	@Override
	public boolean isChemicalIonization()
	{

		return chemicalIonization;
	}

	@Override
	public void setChemicalIonization(boolean chemicalIonization)
	{

		this.chemicalIonization = chemicalIonization;
	}

	@Override
	public List<IEvoDynTransition> getEvoDynTransitions()
	{

		// Returns the field itself, not a copy, and no setter replaces it, so every caller adds to
		// and sees the same list.
		return evoDynTransitions;
	}
}
