/* Stand-in for the EXAM server's implementation of IElement: an element row with the version resolved in the
 * caller's context (null if none) and, when loaded with details, its detail. */
package de.vw.exam.server.bo.modelling.modelapi.api.model;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ModelElement implements IElement {

	private final XmElementPO element;
	private final String name;
	private final XmElementVersionPO version;
	private final XmElementDetailPO detail;

	public ModelElement(XmElementPO element, String name, XmElementVersionPO version, XmElementDetailPO detail) {
		this.element = element;
		this.name = name;
		this.version = version;
		this.detail = detail;
	}

	@Override
	public String getUuid() {
		return element.getUuid();
	}

	@Override
	public Long getPOId() {
		return element.getId();
	}

	@Override
	public long getId() {
		return element.getId();
	}

	@Override
	public Long getParentId() {
		return version == null ? null : version.getParentId();
	}

	@Override
	public ElementKind getElementKind() {
		return element.getElementKind();
	}

	@Override
	public boolean hasVersion() {
		return version != null;
	}

	@Override
	public XmElementVersionPO getVersion() {
		return version;
	}

	@Override
	public XmElementDetailPO getDetail() {
		return detail;
	}

	@Override
	public XmElementPO getElement() {
		return element;
	}

	@Override
	public String getName() {
		return name;
	}
}
