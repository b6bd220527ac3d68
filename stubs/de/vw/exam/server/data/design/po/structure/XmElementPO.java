/* Stand-in for the EXAM server's XmElementPO: the version-independent row of an element (id, uuid, kind). */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class XmElementPO {

	private final Long id;
	private final String uuid;
	private final ElementKind elementKind;

	public XmElementPO(Long id, String uuid, ElementKind elementKind) {
		this.id = id;
		this.uuid = uuid;
		this.elementKind = elementKind;
	}

	public Long getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}
}
