/* Stand-in for the EXAM server's UnallowedLinkTypeException: a text contains a link of a kind not allowed there. */
package de.vw.exam.server.generator.subgenerator.api.util;

public class UnallowedLinkTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnallowedLinkTypeException(String message) {
		super(message);
	}
}
