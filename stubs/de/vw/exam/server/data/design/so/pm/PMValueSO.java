/* Stand-in for the EXAM server's PMValueSO: one parameter value (Python expression with links) of an instance. */
package de.vw.exam.server.data.design.so.pm;

public class PMValueSO {

	private final String paramId;
	private final String value;

	/** @param paramId XML id of the parameter */
	public PMValueSO(String paramId, String value) {
		this.paramId = paramId;
		this.value = value;
	}

	public String getParamId() {
		return paramId;
	}

	public String getValue() {
		return value;
	}
}
