/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.processing.core;

import java.util.ArrayList;
import java.util.List;

public class ProcessingInfo implements IProcessingInfo {

	private static final String ERROR = "ERROR";
	private final List<String> messages = new ArrayList<String>();

	@Override
	public void addErrorMessage(String description, String message) {

		messages.add(ERROR + " " + description + ": " + message);
	}

	@Override
	public void addMessages(IProcessingInfo processingInfo) {

		messages.addAll(processingInfo.getMessages());
	}

	@Override
	public boolean hasErrorMessages() {

		for(String message : messages) {
			if(message.startsWith(ERROR)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<String> getMessages() {

		return messages;
	}
}
