/* Stand-in for the EXAM server's OperationCallInfo: uniform view of one operation call from an activity-diagram node
 * or a sequence-diagram step. */
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.so.ArgumentValueSO;
import de.vw.exam.server.data.design.so.ad.ADInterruptibleActionNodeSO;
import de.vw.exam.server.data.design.so.ad.ADOperationCallNodeSO;
import de.vw.exam.server.data.design.so.sd.SDOperationCallSO;
import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;

public class OperationCallInfo {

	private final String calledClassUuid;
	private final boolean interruptableAction;
	private final ImplementationDiagramType diagramType;
	private final String calledOperationId;
	private final Iterable<ArgumentValueSO> argumentValues;
	private final String localId;

	public OperationCallInfo(ADOperationCallNodeSO node, XmElementVersionPO caller, IElement calledClass) {
		this.calledClassUuid = calledClass.getUuid();
		this.interruptableAction = node instanceof ADInterruptibleActionNodeSO;
		this.diagramType = ImplementationDiagramType.AD;
		this.calledOperationId = node.getOperationId();
		this.argumentValues = node.getArgumentValues();
		this.localId = node.getLocalId();
	}

	public OperationCallInfo(SDOperationCallSO step, XmElementVersionPO caller, IElement calledClass) {
		this.calledClassUuid = calledClass.getUuid();
		this.interruptableAction = false;
		this.diagramType = ImplementationDiagramType.SD;
		this.calledOperationId = step.getOperation();
		this.argumentValues = step.getArgumentValues();
		this.localId = step.getLocalId();
	}

	public String getCalledClassUuid() {
		return calledClassUuid;
	}

	public boolean isInterruptableAction() {
		return interruptableAction;
	}

	public ImplementationDiagramType getDiagramType() {
		return diagramType;
	}

	public String getCalledOperationOrAttributeId() {
		return calledOperationId;
	}

	public Iterable<ArgumentValueSO> getArgumentValues() {
		return argumentValues;
	}

	public String getLocalId() {
		return localId;
	}
}
