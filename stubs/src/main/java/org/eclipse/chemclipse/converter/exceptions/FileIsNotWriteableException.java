/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.exceptions;

public class FileIsNotWriteableException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileIsNotWriteableException(String message) {

		super(message);
	}
}
