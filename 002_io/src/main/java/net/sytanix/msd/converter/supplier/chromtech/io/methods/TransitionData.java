/*
 * Immutable pair of a component name and an int dwell value, set once in the constructor and only
 * read afterwards.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

public class TransitionData {

	private String componentName;
	private int dwell;

	public TransitionData(String componentName, int dwell) {
		this.componentName = componentName;
		this.dwell = dwell;
	}

	public String getComponentName() {

		return componentName;
	}

	public int getDwell() {

		return dwell;
	}
}
