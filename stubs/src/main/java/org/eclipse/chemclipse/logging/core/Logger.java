/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.logging.core;

/**
 * Writes warnings to standard error, prefixed by the name of the class that logs.
 */
public class Logger {

	private final String name;

	private Logger(String name) {

		this.name = name;
	}

	public static Logger getLogger(Class<?> clazz) {

		return new Logger(clazz.getSimpleName());
	}

	public void warn(Object message) {

		System.err.println("WARN " + name + ": " + message);
	}
}
