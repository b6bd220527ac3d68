/* Stand-in for the EXAM server's ADAbstractStartNodeSO: base of the start nodes. */
package de.vw.exam.server.data.design.so.ad;

public abstract class ADAbstractStartNodeSO extends ADNodeSO {

	protected ADAbstractStartNodeSO(String localId) {
		super(localId);
	}
}
