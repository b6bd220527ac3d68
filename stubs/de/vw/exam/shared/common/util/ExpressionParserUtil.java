/* Stand-in for the EXAM shared ExpressionParserUtil: parses the guard syntax of SD catch and for steps. */
package de.vw.exam.shared.common.util;

import de.vw.exam.shared.common.util.datatypes.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExpressionParserUtil {

	/** "&lt;type&gt; &lt;var&gt;" or "&lt;type&gt;, &lt;var&gt;": a type, then an identifier. */
	private static final Pattern TYPE_AND_VARIABLE = Pattern.compile("(?s)(.*[^\\s,])[\\s,]+([A-Za-z_]\\w*)");

	private ExpressionParserUtil() {
	}

	/**
	 * Splits a catch guard ("ValueError e", "ValueError as e", "(KeyError, ValueError)", "") into exception type
	 * (t1) and exception variable (t2); missing parts are "".
	 */
	public static Pair<String, String> getCatchGuardConditionParts(String guard) {
		String g = guard == null ? "" : guard.trim();
		int as = indexOfWord(g, "as", 0);
		if (as >= 0) {
			return new Pair<String, String>(g.substring(0, as).trim(), g.substring(as + 2).trim());
		}
		Matcher m = TYPE_AND_VARIABLE.matcher(g);
		return m.matches() ? new Pair<String, String>(m.group(1), m.group(2)) : new Pair<String, String>(g, "");
	}

	/**
	 * Parses the list expression of a for step. "&lt;start&gt; to &lt;limit&gt; [step &lt;increment&gt;]" gives
	 * {"1", start, limit, increment} (parts possibly empty), any other expression gives {"2", expression} (for
	 * each), an empty expression or a "step" without "to" gives {"0"} (invalid).
	 */
	public static String[] getFORLoopGuardConditionParts(String listExpression) {
		String e = listExpression == null ? "" : listExpression.trim();
		int to = indexOfWord(e, "to", 0);
		int step = indexOfWord(e, "step", to < 0 ? 0 : to + 2);
		if (e.isEmpty() || (to < 0 && step >= 0)) {
			return new String[] { "0" };
		}
		if (to < 0) {
			return new String[] { "2", e };
		}
		return new String[] { "1", e.substring(0, to).trim(), e.substring(to + 2, step < 0 ? e.length() : step).trim(),
				step < 0 ? "" : e.substring(step + 4).trim() };
	}

	/** Index of word (case-insensitive, as a whole name, outside brackets and string literals) or -1. */
	private static int indexOfWord(String s, String word, int from) {
		int depth = 0;
		for (int i = from; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"') {
				for (i++; i < s.length() && s.charAt(i) != c; i++) {
					if (s.charAt(i) == '\\') {
						i++;
					}
				}
			} else if ("([{".indexOf(c) >= 0) {
				depth++;
			} else if (")]}".indexOf(c) >= 0) {
				depth--;
			} else if (depth == 0 && s.regionMatches(true, i, word, 0, word.length())
					&& (i == 0 || !isNameOrDot(s.charAt(i - 1)))
					&& (i + word.length() == s.length() || !isNameOrDot(s.charAt(i + word.length())))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isNameOrDot(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.';
	}
}
