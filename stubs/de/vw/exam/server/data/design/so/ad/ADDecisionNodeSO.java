/* Stand-in for the EXAM server's ADDecisionNodeSO: branches by the guards of its out edges (an empty guard is the else branch). */
package de.vw.exam.server.data.design.so.ad;

public class ADDecisionNodeSO extends ADNodeSO {

	public ADDecisionNodeSO(String localId) {
		super(localId);
	}
}
