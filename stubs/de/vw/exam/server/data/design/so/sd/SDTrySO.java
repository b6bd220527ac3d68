/* Stand-in for the EXAM server's SDTrySO: a try block with its catches and an optional finally. */
package de.vw.exam.server.data.design.so.sd;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class SDTrySO extends SDContainerStepSO {

	private final EList<SDCatchSO> catches = new BasicEList<SDCatchSO>();
	private SDFinallySO finallyBlock;

	public SDTrySO(String localId) {
		super(localId);
	}

	public EList<SDCatchSO> getCatch() {
		return catches;
	}

	public SDFinallySO getFinally() {
		return finallyBlock;
	}

	public void setFinally(SDFinallySO finallyBlock) {
		this.finallyBlock = finallyBlock;
	}
}
