/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.implementation;

import java.util.ArrayList;

import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IIonTransitionGroup;

public class IonTransitionGroup extends ArrayList<IIonTransition> implements IIonTransitionGroup {

	private static final long serialVersionUID = 1L;
}
