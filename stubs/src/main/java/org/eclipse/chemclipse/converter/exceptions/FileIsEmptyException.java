/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.exceptions;

public class FileIsEmptyException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileIsEmptyException(String message) {

		super(message);
	}
}
