/* Stand-in for the EXAM server's PMInstanceSO: one instance of a parameter class inside a parameter set. */
package de.vw.exam.server.data.design.so.pm;

import java.util.ArrayList;
import java.util.List;

public class PMInstanceSO {

	private final String clazzId;
	private final List<PMValueSO> values = new ArrayList<>();

	/** @param clazzId XML id of the instantiated parameter class */
	public PMInstanceSO(String clazzId) {
		this.clazzId = clazzId;
	}

	public String getClazzId() {
		return clazzId;
	}

	public List<PMValueSO> getValues() {
		return values;
	}
}
