/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.exceptions;

public class IonTransitionIsNullException extends Exception {

	private static final long serialVersionUID = 1L;

	public IonTransitionIsNullException(String message) {

		super(message);
	}
}
