/* Stand-in for the EXAM shared PythonParsingException: a Python expression could not be parsed. */
package de.vw.exam.shared.common.python;

public class PythonParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public PythonParsingException(String message) {
		super(message);
	}
}
