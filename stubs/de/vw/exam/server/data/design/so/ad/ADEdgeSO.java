/* Stand-in for the EXAM server's ADEdgeSO: a control-flow edge of an activity diagram, optionally guarded. */
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ADEdgeSO extends EObjectImpl {

	private final String localId;
	private final ADAbstractNodeSO toNode;
	private final String guardCondition;

	public ADEdgeSO(String localId, ADAbstractNodeSO toNode, String guardCondition) {
		this.localId = localId;
		this.toNode = toNode;
		this.guardCondition = guardCondition;
	}

	public String getLocalId() {
		return localId;
	}

	public ADAbstractNodeSO getToNode() {
		return toNode;
	}

	public String getGuardCondition() {
		return guardCondition;
	}
}
