/* Stand-in for the EXAM server's ADMergeNodeSO: a pass-through node joining alternative branches. */
package de.vw.exam.server.data.design.so.ad;

public class ADMergeNodeSO extends ADNodeSO {

	public ADMergeNodeSO(String localId) {
		super(localId);
	}
}
