/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.processing.core;

import java.util.List;

public interface IProcessingInfo {

	void addErrorMessage(String description, String message);

	void addMessages(IProcessingInfo processingInfo);

	boolean hasErrorMessages();

	/**
	 * Each message as "ERROR description: message".
	 */
	List<String> getMessages();
}
