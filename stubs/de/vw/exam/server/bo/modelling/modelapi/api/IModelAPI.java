/* Stand-in for the EXAM server's IModelAPI: read access to the model (elements, versions, relations) in the caller's
 * context (CallerContext: current version pickers). */
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IModelAPI {

	/** Elements by id, in the versions that the pickers (null: those of the caller context) select. */
	Map<Long, IElement> findElementsById(Collection<Long> ids, Collection<Long> pickerIds, boolean withDetails);

	IElement getElementById(Long id);

	IElement getElementById(Long id, Set<ElementKind> kinds, boolean withDetails);

	IElement getElementById(Long id, ElementKind kind, boolean withDetails);

	Map<Long, IElement> getElementsById(Collection<Long> ids, Collection<Long> pickerIds, boolean withDetails);

	Map<Long, XmElementPO> getElementPOsByIds(Collection<Long> ids);

	XmElementPO getElementPOById(Long id);

	Map<Long, IElement> findElementsByParentId(Long parentId, Collection<ElementKind> kinds, boolean withDetails);

	List<IElement> findElementsByParentIdSorted(Long parentId, Collection<ElementKind> kinds, boolean withDetails);

	List<IElement> findElementsByKind(ElementKind kind, boolean withDetails);

	List<IElement> findElementsByKind(Set<ElementKind> kinds, boolean withDetails);

	Map<String, IdObjBranchVersion> findElementVersionIdsByKind(Set<ElementKind> kinds);

	Map<String, Long> findElementPickerIdsByKind(Set<ElementKind> kinds);

	Map<Long, String> findParentUuidsByKind(ElementKind kind);

	Map<Long, String> findElementNamesByKind(ElementKind kind);

	Map<Long, IElement> findElementsRelatedFrom(List<Long> fromIds, Set<RelationKind> kinds, Collection<Long> pickerIds, boolean withDetails);

	List<XmElementRelationPO> findRelation(Long fromId, Long toId, RelationKind kind);

	List<XmElementRelationPO> findRelation(Collection<Long> fromIds, Collection<Long> toIds, Set<RelationKind> kinds);

	List<String> findUUIDsOfNonGenericSystemConfigurations();

	List<IdObjBranchVersion> getAllIds(Collection<ElementKind> kinds);
}
