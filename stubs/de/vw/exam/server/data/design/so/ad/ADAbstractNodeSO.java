/* Stand-in for the EXAM server's ADAbstractNodeSO: anything an activity diagram edge can point to. */
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.ecore.impl.EObjectImpl;

public abstract class ADAbstractNodeSO extends EObjectImpl {

	private final String localId;

	/** @param localId unique in the whole diagram, usable in a Python identifier */
	protected ADAbstractNodeSO(String localId) {
		this.localId = localId;
	}

	public String getLocalId() {
		return localId;
	}
}
