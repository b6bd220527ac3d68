/* Stand-in for the EXAM server's XmVariableMappingPO: detail of a variable mapping (category and mappings). */
package de.vw.exam.server.data.design.po.mappings;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;

public class XmVariableMappingPO extends XmElementDetailPO {

	private final String category;

	public XmVariableMappingPO(String category, Object... serializedSOs) {
		super(serializedSOs);
		this.category = category;
	}

	public String getCategory() {
		return category;
	}
}
