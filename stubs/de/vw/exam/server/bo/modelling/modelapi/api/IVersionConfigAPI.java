/* Stand-in for the EXAM server's IVersionConfigAPI: versions, branches, version pickers and configurations. */
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionBranchPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IVersionConfigAPI {

	XmVersionBranchPO findBranch(String sessionId, Integer branchId);

	Collection<Long> getVersionConfigContainingPickerId(String sessionId, long versionPickerId);

	Map<Long, XmVersionConfigPO> findVersionConfigs(String sessionId, Collection<Long> versionConfigIds);

	/** The element in exactly that version (kinds null: any kind), or null. */
	IElement findElementByIdVersion(String sessionId, IdObjBranchVersion id, Set<ElementKind> kinds, boolean withDetails);

	List<XmElementRelationPO> findRelationsFrom(String sessionId, IdObjBranchVersion fromVersion, Collection<RelationKind> kinds);

	List<XmElementVersionPO> findHistoricChildren(String sessionId, Long parentElementId, Set<ElementKind> kinds);

	List<IdObjBranchVersion> getVersionIdsByVersionPicker(String sessionId, Set<Long> pickerIds, Collection<ElementKind> kinds);

	Set<XmVersionPickerPO> getEffectiveVersionPickersForConfig(String sessionId, Long versionConfigId);

	XmVersionPickerPO getVersionPicker(String sessionId, Long pickerId);

	/** All version pickers of the model (used by rebuild-all). */
	Collection<XmVersionPickerPO> findAllVersionPickers(String sessionId);

	/** All configurations of the model (used by rebuild-all). */
	Collection<XmVersionConfigPO> findAllVersionConfigs(String sessionId);
}
