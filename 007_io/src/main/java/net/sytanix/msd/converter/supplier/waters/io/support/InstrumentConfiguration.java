package net.sytanix.msd.converter.supplier.waters.io.support;

import java.util.HashMap;
import java.util.Map;

/**
 * One "Function" block of _extern.inf: its heading and its tab-separated key/value lines.
 */
public class InstrumentConfiguration {

	private String description = "";
	private final Map<String, String> functionMap = new HashMap<String, String>();

	public void setDescription(String description) {

		this.description = description;
	}

	public Map<String, String> getFunctionMap() {

		return functionMap;
	}
}
