/* Stand-in for the EXAM server's XmEnumLiteralPO: detail of an enum literal (ordinal, optional explicit value). */
package de.vw.exam.server.data.design.po.testlibrary;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;

public class XmEnumLiteralPO extends XmElementDetailPO {

	private final int ordinal;
	private final String value;

	public XmEnumLiteralPO(int ordinal, String value) {
		this.ordinal = ordinal;
		this.value = value;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getValue() {
		return value;
	}
}
