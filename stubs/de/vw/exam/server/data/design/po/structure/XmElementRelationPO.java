/* Stand-in for the EXAM server's XmElementRelationPO: a typed relation from an element version to a target element. */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjRelation;

public class XmElementRelationPO {

	private final IdObjRelation id;

	public XmElementRelationPO(IdObjRelation id) {
		this.id = id;
	}

	public IdObjRelation getId() {
		return id;
	}
}
