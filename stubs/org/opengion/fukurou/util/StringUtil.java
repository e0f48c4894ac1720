/*
 * Stand-in for the host's string helpers.
 */
package org.opengion.fukurou.util;

public final class StringUtil {
	private StringUtil() {
	}

	public static String valueOf(final int val) {
		return String.valueOf(val);
	}

	/** Pads val with zeros on the left to len characters. */
	public static String intFill(final String val, final int len) {
		return "0".repeat(Math.max(0, len - val.length())) + val;
	}

	public static String[] csv2Array(final String csv) {
		return csv.split(",");
	}
}
