/* Stand-in for the EXAM server's ADSubActivityRegionSO: a region node whose inner nodes run synchronously. */
package de.vw.exam.server.data.design.so.ad;

public class ADSubActivityRegionSO extends ADRegionNodeSO {

	public ADSubActivityRegionSO(String localId) {
		super(localId);
	}
}
