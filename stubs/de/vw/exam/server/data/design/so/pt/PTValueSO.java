/* Stand-in for the EXAM server's PTValueSO: one cell of a parameter table (parameter id and value). */
package de.vw.exam.server.data.design.so.pt;

public class PTValueSO {

	private final String paramId;
	private final String value;

	/** @param paramId XML id of the parameter; value is a Python expression with links */
	public PTValueSO(String paramId, String value) {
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
