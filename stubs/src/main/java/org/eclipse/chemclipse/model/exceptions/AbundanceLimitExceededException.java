/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.model.exceptions;

public class AbundanceLimitExceededException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbundanceLimitExceededException(String message) {

		super(message);
	}
}
