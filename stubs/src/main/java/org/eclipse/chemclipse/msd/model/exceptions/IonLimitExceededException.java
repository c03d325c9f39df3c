/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.model.exceptions;

public class IonLimitExceededException extends Exception {

	private static final long serialVersionUID = 1L;

	public IonLimitExceededException(String message) {

		super(message);
	}
}
