/* Stand-in for the EXAM server's region nodes of an activity diagram: a node that holds inner nodes as its EMF contents. */
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

abstract class ADRegionNodeSO extends ADNodeSO {

	private final EList<ADNodeSO> nodes = new BasicEList<ADNodeSO>();

	ADRegionNodeSO(String localId) {
		super(localId);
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
