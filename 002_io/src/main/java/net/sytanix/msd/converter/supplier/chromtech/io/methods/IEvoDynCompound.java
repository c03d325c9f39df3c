/*
 * Mutable description of one compound in a dynamic method: an id, a retention time with separate
 * left and right window values, so the window need not be symmetric, several text fields, a
 * chemical ionization flag and its list of transitions. MethodSupport passes a list of these to
 * the transition merger when IEvoInfo reports a dynamic method.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.List;

public interface IEvoDynCompound {

	String getId();

	void setId(String id);

	int getRetentionTime();

	void setRetentionTime(int retentionTime);

	int getRetentionTimeLeftWindow();

	void setRetentionTimeLeftWindow(int retentionTimeLeftWindow);

	int getRetentionTimeRightWindow();

	void setRetentionTimeRightWindow(int retentionTimeRightWindow);

	String getComponentName();

	void setComponentName(String componentName);

	String getSynonyms();

	void setSynonyms(String synonyms);

	String getCas();

	void setCas(String cas);

	String getComment();

	void setComment(String comment);

	boolean isChemicalIonization();

	void setChemicalIonization(boolean chemicalIonization);

	List<IEvoDynTransition> getEvoDynTransitions();
}
