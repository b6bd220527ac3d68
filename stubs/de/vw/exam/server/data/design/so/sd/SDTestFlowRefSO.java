/* Stand-in for the EXAM server's SDTestFlowRefSO: a sequence diagram call of another test flow. */
package de.vw.exam.server.data.design.so.sd;

public class SDTestFlowRefSO extends SDStepSO {

	private final String testFlow;

	/** @param testFlow XML id of the called test flow */
	public SDTestFlowRefSO(String localId, String testFlow) {
		super(localId);
		this.testFlow = testFlow;
	}

	public String getTestFlow() {
		return testFlow;
	}
}
