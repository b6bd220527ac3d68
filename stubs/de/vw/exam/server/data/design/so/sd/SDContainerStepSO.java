/* Stand-in for the EXAM server's SDContainerStepSO: a sequence diagram step with a body. */
package de.vw.exam.server.data.design.so.sd;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public abstract class SDContainerStepSO extends SDStepSO {

	private final EList<SDStepSO> containedSteps = new BasicEList<SDStepSO>();

	protected SDContainerStepSO(String localId) {
		super(localId);
	}

	public EList<SDStepSO> getContainedSteps() {
		return containedSteps;
	}
}
