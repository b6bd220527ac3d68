/* Stand-in for the EXAM server's ADOperationCallNodeSO: common base of the nodes that call an operation of a class. */
package de.vw.exam.server.data.design.so.ad;

import de.vw.exam.server.data.design.so.ArgumentValueSO;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public abstract class ADOperationCallNodeSO extends ADNodeSO {

	private final String clazzId;
	private final String operationId;
	private final EList<ArgumentValueSO> argumentValues = new BasicEList<ArgumentValueSO>();

	/** clazzId and operationId are the XML ids of the called class and operation. */
	protected ADOperationCallNodeSO(String localId, String clazzId, String operationId) {
		super(localId);
		this.clazzId = clazzId;
		this.operationId = operationId;
	}

	public String getClazzId() {
		return clazzId;
	}

	public String getOperationId() {
		return operationId;
	}

	public EList<ArgumentValueSO> getArgumentValues() {
		return argumentValues;
	}
}
