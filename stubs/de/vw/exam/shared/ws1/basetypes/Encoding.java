/* Stand-in for the EXAM server's Encoding: Python source encodings (names lower-case to codec names). */
package de.vw.exam.shared.ws1.basetypes;

public enum Encoding {
	UTF_8, LATIN_1, CP1252, ASCII
}
