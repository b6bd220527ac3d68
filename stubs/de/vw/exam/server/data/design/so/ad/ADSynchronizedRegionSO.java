/* Stand-in for the EXAM server's ADSynchronizedRegionSO: a region node whose inner nodes run while holding a named process-wide lock. */
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class ADSynchronizedRegionSO extends ADNodeSO {

	private final EList<ADNodeSO> nodes = new BasicEList<ADNodeSO>();
	private final String synchronizationVariable;

	/** @param synchronizationVariable the name of the lock */
	public ADSynchronizedRegionSO(String localId, String synchronizationVariable) {
		super(localId);
		this.synchronizationVariable = synchronizationVariable;
	}

	public String getSynchronizationVariable() {
		return synchronizationVariable;
	}

	/** The inner nodes, including the start node; the builder adds to it. */
	public EList<ADNodeSO> getNodes() {
		return nodes;
	}

	public ADStartNodeSO getStartNode() {
		return ADRootRegionSO.startNodeOf(nodes);
	}

	@Override
	public EList<EObject> eContents() {
		return ECollections.<EObject>unmodifiableEList(nodes);
	}
}
