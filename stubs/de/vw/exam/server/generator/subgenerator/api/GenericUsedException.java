/* Stand-in for the EXAM server's GenericUsedException: a generic (template) element version was met where code must
 * be generated. */
package de.vw.exam.server.generator.subgenerator.api;

public class GenericUsedException extends AbortActionException {

	private static final long serialVersionUID = 1L;

	public GenericUsedException() {
		super("generic element version used");
	}
}
