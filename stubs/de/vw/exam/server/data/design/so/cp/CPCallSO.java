/* Stand-in for the EXAM server's CPCallSO: one call of a test composition with its parameter set and nested calls. */
package de.vw.exam.server.data.design.so.cp;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class CPCallSO {

	private final String callID;
	private final String parameterSetId;
	private final EList<CPCallSO> called = new BasicEList<CPCallSO>();

	/** @param parameterSetId XML id of the parameter set to apply, empty or null = none */
	public CPCallSO(String callID, String parameterSetId) {
		this.callID = callID;
		this.parameterSetId = parameterSetId;
	}

	public String getCallID() {
		return callID;
	}

	public String getParameterSetId() {
		return parameterSetId;
	}

	public EList<CPCallSO> getCalled() {
		return called;
	}
}
