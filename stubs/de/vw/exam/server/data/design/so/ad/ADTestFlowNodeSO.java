/* Stand-in for the EXAM server's ADTestFlowNodeSO: an activity diagram node that calls another test flow. */
package de.vw.exam.server.data.design.so.ad;

public class ADTestFlowNodeSO extends ADNodeSO {

	private final String testFlowId;

	/** @param testFlowId XML id of the called test flow */
	public ADTestFlowNodeSO(String localId, String testFlowId) {
		super(localId);
		this.testFlowId = testFlowId;
	}

	public String getTestFlowId() {
		return testFlowId;
	}
}
