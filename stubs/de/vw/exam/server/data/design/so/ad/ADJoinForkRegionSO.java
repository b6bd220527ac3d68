/* Stand-in for the EXAM server's ADJoinForkRegionSO: a region node whose start node's out edges run as parallel threads. */
package de.vw.exam.server.data.design.so.ad;

public class ADJoinForkRegionSO extends ADRegionNodeSO {

	public ADJoinForkRegionSO(String localId) {
		super(localId);
	}
}
