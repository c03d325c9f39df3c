/*
 * Loads the plug-in's texts once into a static singleton and returns each text by key from the
 * resource bundle found under BUNDLE_NAME.
 */
package net.sytanix.msd.converter.supplier.absciex.messages;

import java.util.ResourceBundle;

/**
 * The texts of the plug-in, from messages.properties beside this class.
 */
public class ABSciexMessages {

	private static final String BUNDLE_NAME = "net.sytanix.msd.converter.supplier.absciex.messages.messages";
	private static final ABSciexMessages instance = new ABSciexMessages();
	//
	private final ResourceBundle resourceBundle;

	private ABSciexMessages() {

		resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static ABSciexMessages INSTANCE() {

		return instance;
	}

	public String getMessage(String key) {

		// An unknown key makes ResourceBundle.getString throw MissingResourceException instead of
		// returning null.
		return resourceBundle.getString(key);
	}
}
