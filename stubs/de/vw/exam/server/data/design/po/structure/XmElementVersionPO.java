/* Stand-in for the EXAM server's XmElementVersionPO: one version of an element (name, parent, kind, generic flag),
 * with its serialized documentation and tag assignments. */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class XmElementVersionPO implements IElementVersionPO {

	private final IdObjBranchVersion id;
	private final String uuid;
	private final ElementKind elementKind;
	private final String name;
	private final Long parentId;
	private boolean generic;
	private Object[] serializedSOs = {};

	public XmElementVersionPO(IdObjBranchVersion id, String uuid, ElementKind elementKind, String name, Long parentId) {
		this.id = id;
		this.uuid = uuid;
		this.elementKind = elementKind;
		this.name = name;
		this.parentId = parentId;
	}

	@Override
	public IdObjBranchVersion getId() {
		return id;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public ElementKind getElementKind() {
		return elementKind;
	}

	@Override
	public String getName() {
		return name;
	}

	public Long getParentId() {
		return parentId;
	}

	public boolean isGeneric() {
		return generic;
	}

	public void setGeneric(boolean generic) {
		this.generic = generic;
	}

	/** The serialized properties of this version (documentation, tag assignments). */
	public Object[] getSerializedSOs() {
		return serializedSOs;
	}

	public void setSerializedSOs(Object... serializedSOs) {
		this.serializedSOs = serializedSOs;
	}
}
