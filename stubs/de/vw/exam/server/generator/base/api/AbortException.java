/* Stand-in for the EXAM server's AbortException: a running rebuild-all was cancelled. */
package de.vw.exam.server.generator.base.api;

public class AbortException extends Exception {

	private static final long serialVersionUID = 1L;
}
