/* Stand-in for the EXAM server's XmElementDetailPO: the kind-specific detail row of one element version, carrying
 * its serialized SOs. */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class XmElementDetailPO implements IElementVersionPO {

	private XmElementVersionPO elementVersion;
	private final Object[] serializedSOs;

	public XmElementDetailPO(Object... serializedSOs) {
		this.serializedSOs = serializedSOs;
	}

	public XmElementVersionPO getElementVersion() {
		return elementVersion;
	}

	/** Called by the model when the detail is attached to its version. */
	public void setElementVersion(XmElementVersionPO elementVersion) {
		this.elementVersion = elementVersion;
	}

	public Object[] getSerializedSOs() {
		return serializedSOs;
	}

	@Override
	public String getUuid() {
		return elementVersion.getUuid();
	}

	@Override
	public ElementKind getElementKind() {
		return elementVersion.getElementKind();
	}

	@Override
	public String getName() {
		return elementVersion.getName();
	}

	@Override
	public IdObjBranchVersion getId() {
		return elementVersion.getId();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + elementVersion.getName() + " " + elementVersion.getId() + "]";
	}
}
