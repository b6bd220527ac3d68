/* Stand-in for the EXAM shared PythonUtil: rewrites the free variables of a Python expression. */
package de.vw.exam.shared.common.python;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public final class PythonUtil {

	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("False", "None", "True", "and",
			"as", "assert", "async", "await", "break", "class", "continue", "def", "del", "elif", "else", "except",
			"finally", "for", "from", "global", "if", "import", "in", "is", "lambda", "nonlocal", "not", "or", "pass",
			"raise", "return", "try", "while", "with", "yield"));

	private PythonUtil() {
	}

	/**
	 * Replaces every free variable name x of the expression by String.format(variableFormat, x). Keywords and
	 * literals, string literals, numbers, attribute names (after '.'), module and runtime globals such as cTH (names
	 * before '.'), called names (before '(') and keyword arguments (before a single '=') stay unchanged.
	 *
	 * @throws PythonParsingException on unbalanced brackets or an unterminated string literal
	 */
	public static String replaceVariables(String pythonExpression, String variableFormat)
			throws PythonParsingException {
		String s = pythonExpression;
		int n = s.length();
		StringBuilder result = new StringBuilder(n + 16);
		Deque<Character> open = new ArrayDeque<Character>();
		char previous = ' ';
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			int end = i + 1;
			if (Character.isLetter(c) || c == '_') {
				while (end < n && isNamePart(s.charAt(end))) {
					end++;
				}
				String name = s.substring(i, end);
				if (end < n && isQuote(s.charAt(end)) && name.length() <= 2 && name.matches("[rRbBuUfF]+")) {
					end = skipString(s, end);
					result.append(s, i, end);
				} else {
					int next = skipBlanks(s, end);
					char nextChar = next < n ? s.charAt(next) : ' ';
					boolean keywordArg = nextChar == '=' && !s.startsWith("==", next);
					if (KEYWORDS.contains(name) || previous == '.' || nextChar == '(' || nextChar == '.' || keywordArg) {
						result.append(name);
					} else {
						result.append(String.format(variableFormat, name));
					}
				}
			} else if (isQuote(c)) {
				end = skipString(s, i);
				result.append(s, i, end);
			} else if (Character.isDigit(c) || (c == '.' && end < n && Character.isDigit(s.charAt(end)))) {
				while (end < n && (isNamePart(s.charAt(end)) || s.charAt(end) == '.' || ("+-".indexOf(s.charAt(end)) >= 0
						&& "eE".indexOf(s.charAt(end - 1)) >= 0 && !s.substring(i, end).matches("0[xX].*")))) {
					end++;
				}
				result.append(s, i, end);
			} else {
				if ("([{".indexOf(c) >= 0) {
					open.push(c);
				} else if (")]}".indexOf(c) >= 0) {
					if (open.isEmpty() || "([{".indexOf(open.pop()) != ")]}".indexOf(c)) {
						throw new PythonParsingException("Unbalanced '" + c + "' at " + i + " in: " + s);
					}
				}
				result.append(c);
			}
			if (!Character.isWhitespace(s.charAt(end - 1))) {
				previous = s.charAt(end - 1);
			}
			i = end;
		}
		if (!open.isEmpty()) {
			throw new PythonParsingException("Unclosed '" + open.peek() + "' in: " + s);
		}
		return result.toString();
	}

	private static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private static boolean isQuote(char c) {
		return c == '\'' || c == '"';
	}

	private static int skipBlanks(String s, int from) {
		int i = from;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}

	/** @return the index after the string literal whose opening quote is at start */
	private static int skipString(String s, int start) throws PythonParsingException {
		char quote = s.charAt(start);
		String delimiter = s.startsWith("" + quote + quote + quote, start) ? "" + quote + quote + quote : "" + quote;
		int i = start + delimiter.length();
		while (i < s.length()) {
			if (s.charAt(i) == '\\') {
				i += 2;
			} else if (s.startsWith(delimiter, i)) {
				return i + delimiter.length();
			} else if (s.charAt(i) == '\n' && delimiter.length() == 1) {
				break;
			} else {
				i++;
			}
		}
		throw new PythonParsingException("Unterminated string literal at " + start + " in: " + s);
	}
}
