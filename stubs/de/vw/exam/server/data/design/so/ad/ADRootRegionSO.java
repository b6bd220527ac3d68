/* Stand-in for the EXAM server's root region of an activity diagram: holds the top-level nodes as its EMF contents. */
package de.vw.exam.server.data.design.so.ad;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ADRootRegionSO extends EObjectImpl {

	private final EList<ADNodeSO> nodes = new BasicEList<ADNodeSO>();

	/** The direct child nodes, in diagram order; the builder adds to it. */
	public EList<ADNodeSO> getNodes() {
		return nodes;
	}

	public ADStartNodeSO getStartNode() {
		return startNodeOf(nodes);
	}

	@Override
	public EList<EObject> eContents() {
		return ECollections.<EObject>unmodifiableEList(nodes);
	}

	/** The first start node among the given children of a region, or null. */
	static ADStartNodeSO startNodeOf(List<ADNodeSO> children) {
		for (ADNodeSO child : children) {
			if (child instanceof ADStartNodeSO) {
				return (ADStartNodeSO) child;
			}
		}
		return null;
	}
}
