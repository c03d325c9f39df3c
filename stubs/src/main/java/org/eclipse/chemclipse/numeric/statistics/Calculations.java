/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.numeric.statistics;

import java.util.Arrays;

public class Calculations {

	public static float getMax(float[] values) {

		float max = Float.NEGATIVE_INFINITY;
		for(float value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	public static float getMedian(float[] values) {

		float[] sorted = values.clone();
		Arrays.sort(sorted);
		int middle = sorted.length / 2;
		return (sorted.length % 2 == 1) ? sorted[middle] : (sorted[middle - 1] + sorted[middle]) / 2.0f;
	}
}
