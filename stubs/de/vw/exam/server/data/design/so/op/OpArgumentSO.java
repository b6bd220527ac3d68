/* Stand-in for the EXAM server's OpArgumentSO: one formal argument of an operation. */
package de.vw.exam.server.data.design.so.op;

import de.vw.exam.shared.ws1.basetypes.PythonType;

public class OpArgumentSO {

	private final String localId;
	private final String name;
	private final OpArgumentMechanism mechanism;
	private final PythonType pyType;
	private final String defaultValue;
	private final String defaultLiteral;

	/** defaultValue is a Python expression (nullable); defaultLiteral the XML id of an enum literal (ENUM only). */
	public OpArgumentSO(String localId, String name, OpArgumentMechanism mechanism, PythonType pyType, String defaultValue,
			String defaultLiteral) {
		this.localId = localId;
		this.name = name;
		this.mechanism = mechanism;
		this.pyType = pyType;
		this.defaultValue = defaultValue;
		this.defaultLiteral = defaultLiteral;
	}

	public String getLocalId() {
		return localId;
	}

	public String getName() {
		return name;
	}

	public OpArgumentMechanism getMechanism() {
		return mechanism;
	}

	public PythonType getPyType() {
		return pyType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDefaultLiteral() {
		return defaultLiteral;
	}
}
