/* Stand-in for the EXAM server's ADActionNodeSO: a synchronous operation call in an activity diagram. */
package de.vw.exam.server.data.design.so.ad;

public class ADActionNodeSO extends ADOperationCallNodeSO {

	public ADActionNodeSO(String localId, String clazzId, String operationId) {
		super(localId, clazzId, operationId);
	}
}
