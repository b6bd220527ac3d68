/* Stand-in for the EXAM server's IElementVersionPO: common read view of an element version or its detail. */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public interface IElementVersionPO {

	String getUuid();

	ElementKind getElementKind();

	String getName();

	IdObjBranchVersion getId();
}
