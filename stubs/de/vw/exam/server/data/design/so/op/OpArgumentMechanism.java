/* Stand-in for the EXAM server's OpArgumentMechanism: how an operation argument is passed (in, out, inout). */
package de.vw.exam.server.data.design.so.op;

public enum OpArgumentMechanism {
	IN("in"), OUT("out"), IN_OUT("inout");

	private final String literal;

	OpArgumentMechanism(String literal) {
		this.literal = literal;
	}

	public String getLiteral() {
		return literal;
	}
}
