/* Stand-in for the EXAM server's ADNodeSO: an executable activity diagram node with ordered out edges. */
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public abstract class ADNodeSO extends ADAbstractNodeSO {

	private final EList<ADEdgeSO> outEdges = new BasicEList<ADEdgeSO>();
	private boolean documentStepInReport;

	protected ADNodeSO(String localId) {
		super(localId);
	}

	public EList<ADEdgeSO> getOutEdges() {
		return outEdges;
	}

	public boolean isDocumentStepInReport() {
		return documentStepInReport;
	}

	public void setDocumentStepInReport(boolean documentStepInReport) {
		this.documentStepInReport = documentStepInReport;
	}
}
