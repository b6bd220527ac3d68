/* Stand-in for the EXAM server's AbortActionException: aborts the current action for this element. */
package de.vw.exam.server.generator.subgenerator.api;

public class AbortActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbortActionException(String message) {
		super(message);
	}
}
