/* Stand-in for the EXAM server's XmAbstractFlowPO: detail of a test flow (implementation kind, report default, and
 * the serialized diagram and parameter table). */
package de.vw.exam.server.data.design.po.testdesign;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;

public class XmAbstractFlowPO extends XmElementDetailPO {

	private final XmImplementedAsKind implementedAs;
	private final boolean defaultDocumentStepInReport;

	public XmAbstractFlowPO(XmImplementedAsKind implementedAs, boolean defaultDocumentStepInReport, Object... serializedSOs) {
		super(serializedSOs);
		this.implementedAs = implementedAs;
		this.defaultDocumentStepInReport = defaultDocumentStepInReport;
	}

	public XmImplementedAsKind getImplementedAs() {
		return implementedAs;
	}

	public boolean isDefaultDocumentStepInReport() {
		return defaultDocumentStepInReport;
	}
}
