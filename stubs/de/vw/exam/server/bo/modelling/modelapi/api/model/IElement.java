/* Stand-in for the EXAM server's IElement: a model element as handed out by the APIs, with optionally one version
 * and its detail. */
package de.vw.exam.server.bo.modelling.modelapi.api.model;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public interface IElement {

	String getUuid();

	Long getPOId();

	long getId();

	Long getParentId();

	ElementKind getElementKind();

	boolean hasVersion();

	XmElementVersionPO getVersion();

	XmElementDetailPO getDetail();

	XmElementPO getElement();

	String getName();
}
