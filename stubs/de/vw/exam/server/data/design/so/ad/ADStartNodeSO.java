/* Stand-in for the EXAM server's ADStartNodeSO: the entry node of an activity diagram or of a region. */
package de.vw.exam.server.data.design.so.ad;

public class ADStartNodeSO extends ADAbstractStartNodeSO {

	public ADStartNodeSO(String localId) {
		super(localId);
	}
}
