/* Stand-in for the EXAM server's XmAttributePO: detail of an attribute of an implementation class. */
package de.vw.exam.server.data.design.po.testlibrary;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;

public class XmAttributePO extends XmElementDetailPO {

	private final String defaultValue;

	public XmAttributePO(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
