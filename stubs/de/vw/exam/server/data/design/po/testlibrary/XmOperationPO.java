/* Stand-in for the EXAM server's XmOperationPO: detail of an operation (implementation kind, arguments, and the
 * serialized Python body or sequence diagram). */
package de.vw.exam.server.data.design.po.testlibrary;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.op.OpArgumentSO;

import java.util.ArrayList;
import java.util.List;

public class XmOperationPO extends XmElementDetailPO {

	private final XmImplementedAsKind implementedAs;
	private final List<OpArgumentSO> arguments = new ArrayList<>();
	private boolean defaultDocumentStepInReport;

	public XmOperationPO(XmImplementedAsKind implementedAs, Object... serializedSOs) {
		super(serializedSOs);
		this.implementedAs = implementedAs;
	}

	public XmImplementedAsKind getImplementedAs() {
		return implementedAs;
	}

	/** Formal arguments in signature order. */
	public List<OpArgumentSO> getArguments() {
		return arguments;
	}

	public boolean isDefaultDocumentStepInReport() {
		return defaultDocumentStepInReport;
	}

	public void setDefaultDocumentStepInReport(boolean defaultDocumentStepInReport) {
		this.defaultDocumentStepInReport = defaultDocumentStepInReport;
	}
}
