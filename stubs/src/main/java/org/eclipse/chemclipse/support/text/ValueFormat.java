/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.support.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ValueFormat {

	private static final String DEFAULT_PATTERN = "0.0##";

	public static DecimalFormat getDecimalFormatEnglish() {

		return getDecimalFormatEnglish(DEFAULT_PATTERN);
	}

	public static DecimalFormat getDecimalFormatEnglish(String pattern) {

		return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH));
	}
}
