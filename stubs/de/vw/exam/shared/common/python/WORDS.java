/* Stand-in for the EXAM shared WORDS: Python keywords and names used by the code generators. */
package de.vw.exam.shared.common.python;

public enum WORDS {
	BREAK("break"), CLASS("class"), CONTINUE("continue"), DEF("def"), DICT("dict"), EXCEPT("except"),
	FALSE("False"), FINALLY("finally"), IMPORT("import"), NONE("None"), PASS("pass"), RETURN("return"),
	TRUE("True"), TRY("try");

	private final String literal;

	WORDS(String literal) {
		this.literal = literal;
	}

	public String getLiteral() {
		return literal;
	}

	public static WORDS fromBoolean(boolean value) {
		return value ? TRUE : FALSE;
	}
}
