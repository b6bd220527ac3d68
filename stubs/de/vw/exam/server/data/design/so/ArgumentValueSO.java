/* Stand-in for the EXAM server's ArgumentValueSO: one actual argument of an operation call in an AD node or SD step. */
package de.vw.exam.server.data.design.so;

public class ArgumentValueSO {

	private final String value;
	private final String argumentLocalId;

	/** @param value Python expression text, empty (or null) = argument not passed */
	public ArgumentValueSO(String value, String argumentLocalId) {
		this.value = value == null ? "" : value;
		this.argumentLocalId = argumentLocalId;
	}

	public String getValue() {
		return value;
	}

	public String getArgumentLocalId() {
		return argumentLocalId;
	}
}
