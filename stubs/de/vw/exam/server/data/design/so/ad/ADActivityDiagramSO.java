/* Stand-in for the EXAM server's ADActivityDiagramSO: the activity diagram of a test flow. */
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ADActivityDiagramSO extends EObjectImpl {

	private final ADRootRegionSO root;

	public ADActivityDiagramSO(ADRootRegionSO root) {
		this.root = root;
	}

	public ADRootRegionSO getRoot() {
		return root;
	}
}
