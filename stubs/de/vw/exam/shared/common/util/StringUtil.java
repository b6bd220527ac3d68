/* Stand-in for the EXAM server's StringUtil: null-safe string helpers. */
package de.vw.exam.shared.common.util;

import java.util.Comparator;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String nonNull(String s) {
		return s == null ? "" : s;
	}

	public static String nonNullTrim(String s) {
		return s == null ? "" : s.trim();
	}

	public static String lrTrim(String s) {
		return nonNullTrim(s);
	}

	/** Trims and strips one pair of surrounding double or single quotes. */
	public static String removeStringDelimiters(String s) {
		String t = nonNullTrim(s);
		if (t.length() >= 2 && (t.charAt(0) == '"' || t.charAt(0) == '\'') && t.charAt(t.length() - 1) == t.charAt(0)) {
			return t.substring(1, t.length() - 1);
		}
		return t;
	}

	/** Natural order of strings, nulls first or last. */
	public static class StringOrNullComparator implements Comparator<String> {

		private final Comparator<String> comparator;

		public StringOrNullComparator(boolean nullsFirst) {
			comparator = nullsFirst ? Comparator.nullsFirst(Comparator.<String>naturalOrder())
					: Comparator.nullsLast(Comparator.<String>naturalOrder());
		}

		@Override
		public int compare(String s1, String s2) {
			return comparator.compare(s1, s2);
		}
	}
}
