/* Stand-in for the EXAM server's SDOperationCallSO: a sequence diagram call of an operation of another class. */
package de.vw.exam.server.data.design.so.sd;

import de.vw.exam.server.data.design.so.ArgumentValueSO;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class SDOperationCallSO extends SDStepSO {

	private final SDLifelineSO targetLifeline;
	private final String operation;
	private final EList<ArgumentValueSO> argumentValues = new BasicEList<ArgumentValueSO>();

	/** @param operation XML id of the called operation */
	public SDOperationCallSO(String localId, SDLifelineSO targetLifeline, String operation) {
		super(localId);
		this.targetLifeline = targetLifeline;
		this.operation = operation;
	}

	public SDLifelineSO getTargetLifeline() {
		return targetLifeline;
	}

	public String getOperation() {
		return operation;
	}

	public EList<ArgumentValueSO> getArgumentValues() {
		return argumentValues;
	}
}
