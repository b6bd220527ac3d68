/* Stand-in for the EXAM server's model API, version-config API and generator model API beans: one in-memory model
 * (elements, versions with their details, version pickers and configurations, branches, relations) answering in the
 * caller's context, and the store of the generated files. */
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.ModelElement;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionBranchPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdObjRelation;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class InMemoryModelAPI implements ModelAPILocal, VersionConfigAPILocal, GeneratorModelAPILocal {

	/** The model's root package: parent of the top-level elements, itself never selected by a picker. */
	public static final long ROOT_ID = 1L;
	public static final String ROOT_UUID = "8ca8b602-9ebf-4ade-b64a-012d1023cfd8";

	private final Map<Long, XmElementPO> elements = new LinkedHashMap<>();
	private final Map<IdObjBranchVersion, XmElementVersionPO> versions = new LinkedHashMap<>();
	private final Map<IdObjBranchVersion, XmElementDetailPO> details = new HashMap<>();
	private final Map<Long, XmVersionPickerPO> pickers = new LinkedHashMap<>();
	private final Map<Long, Map<Long, IdObjBranchVersion>> pickerSelections = new HashMap<>();
	private final Map<Long, XmVersionConfigPO> configs = new LinkedHashMap<>();
	private final Map<Integer, XmVersionBranchPO> branches = new HashMap<>();
	private final List<XmElementRelationPO> relations = new ArrayList<>();
	private final Map<String, Map<String, Object>> code = new LinkedHashMap<>();

	public InMemoryModelAPI() {
		elements.put(ROOT_ID, new XmElementPO(ROOT_ID, ROOT_UUID, ElementKind.PACKAGE));
	}

	/* ---- building the model ---- */

	public static String uuidOf(long elementId) {
		return String.format("00000000-0000-4000-8000-%012d", elementId);
	}

	public XmVersionBranchPO addBranch(int id, String name) {
		XmVersionBranchPO branch = new XmVersionBranchPO(id, name);
		branches.put(id, branch);
		return branch;
	}

	/** Adds a version picker; the non-versioned one gets its special uuid. */
	public XmVersionPickerPO addPicker(long id, String name, VersionPickerKind kind, int targetBranchId, Long domainId) {
		String uuid = kind == VersionPickerKind.NON_VERSIONED ? SpecialElementIdGetter.NON_VERSIONED_PICKER_UUID : uuidOf(id);
		XmVersionPickerPO picker = new XmVersionPickerPO(id, uuid, name, kind, targetBranchId, domainId);
		pickers.put(id, picker);
		pickerSelections.put(id, new LinkedHashMap<>());
		elements.put(id, new XmElementPO(id, uuid, ElementKind.VERSION_PICKER));
		return picker;
	}

	public XmVersionConfigPO addConfig(XmVersionConfigPO config) {
		configs.put(config.getId(), config);
		elements.put(config.getId(), new XmElementPO(config.getId(), config.getUuid(), ElementKind.VERSION_CONFIG));
		return config;
	}

	/** Adds one version of an element (and the element, if new); no picker selects it yet. */
	public XmElementVersionPO addVersion(IdObjBranchVersion id, ElementKind kind, String name, Long parentId, XmElementDetailPO detail,
			Object... versionSOs) {
		elements.putIfAbsent(id.getElementId(), new XmElementPO(id.getElementId(), uuidOf(id.getElementId()), kind));
		XmElementVersionPO version = new XmElementVersionPO(id, elements.get(id.getElementId()).getUuid(), kind, name, parentId);
		version.setSerializedSOs(versionSOs);
		versions.put(id, version);
		if (detail != null) {
			detail.setElementVersion(version);
			details.put(id, detail);
		}
		return version;
	}

	/** Adds version 1/1 of an element, selected by every versioned picker of the model. */
	public XmElementVersionPO add(long id, ElementKind kind, String name, Long parentId, XmElementDetailPO detail, Object... versionSOs) {
		XmElementVersionPO version = addVersion(new IdObjBranchVersion(id, 1, 1), kind, name, parentId, detail, versionSOs);
		for (XmVersionPickerPO picker : pickers.values()) {
			if (picker.getPickerKind() != VersionPickerKind.NON_VERSIONED) {
				select(picker.getId(), version.getId());
			}
		}
		return version;
	}

	/** Like add, for an element with a fixed uuid (a special element such as the "derive from" tag definition). */
	public XmElementVersionPO add(long id, String uuid, ElementKind kind, String name, Long parentId, XmElementDetailPO detail) {
		elements.put(id, new XmElementPO(id, uuid, kind));
		return add(id, kind, name, parentId, detail);
	}

	/** Lets the picker select that version of its element. */
	public void select(long pickerId, IdObjBranchVersion version) {
		pickerSelections.get(pickerId).put(version.getElementId(), version);
	}

	public void addRelation(RelationKind kind, IdObjBranchVersion from, long toElementId) {
		relations.add(new XmElementRelationPO(new IdObjRelation(kind, from, toElementId)));
	}

	/** Deletes an element with all its versions; a picker or configuration leaves the model. */
	public void remove(long elementId) {
		elements.remove(elementId);
		pickers.remove(elementId);
		pickerSelections.remove(elementId);
		configs.remove(elementId);
		configs.values().forEach(config -> config.getPickerIds().remove(Long.valueOf(elementId)));
		versions.keySet().removeIf(id -> id.getElementId() == elementId);
		details.keySet().removeIf(id -> id.getElementId() == elementId);
		for (Map<Long, IdObjBranchVersion> selection : pickerSelections.values()) {
			selection.remove(elementId);
		}
	}

	/* ---- resolving in the caller's context ---- */

	private IdObjBranchVersion selectedVersion(long elementId, Collection<Long> pickerIds) {
		Long pickerId = selectingPicker(elementId, pickerIds);
		return pickerId == null ? null : pickerSelections.get(pickerId).get(elementId);
	}

	/** The first of the pickers (null: those of the caller context) that selects a version of the element. */
	private Long selectingPicker(long elementId, Collection<Long> pickerIds) {
		for (Long pickerId : pickerIds != null ? pickerIds : CallerContext.getCurrentPickerIDs()) {
			if (pickerSelections.getOrDefault(pickerId, Collections.emptyMap()).containsKey(elementId)) {
				return pickerId;
			}
		}
		return null;
	}

	private IElement toElement(XmElementPO element, IdObjBranchVersion versionId) {
		if (pickers.containsKey(element.getId())) {
			return new ModelElement(element, pickers.get(element.getId()).getName(), null, null);
		}
		if (configs.containsKey(element.getId())) {
			return new ModelElement(element, configs.get(element.getId()).getName(), null, null);
		}
		XmElementVersionPO version = versionId == null ? null : versions.get(versionId);
		return new ModelElement(element, version == null ? null : version.getName(), version, version == null ? null : details.get(versionId));
	}

	private IElement resolve(Long id, Collection<Long> pickerIds) {
		XmElementPO element = id == null ? null : elements.get(id);
		return element == null ? null : toElement(element, selectedVersion(id, pickerIds));
	}

	/** The elements of the kinds that the context pickers select, and the pickers and configurations of those kinds. */
	private List<IElement> inContext(Collection<ElementKind> kinds) {
		List<IElement> result = new ArrayList<>();
		for (XmElementPO element : elements.values()) {
			if (kinds.contains(element.getElementKind())) {
				IElement resolved = resolve(element.getId(), null);
				if (resolved.hasVersion() || pickers.containsKey(element.getId()) || configs.containsKey(element.getId())) {
					result.add(resolved);
				}
			}
		}
		return result;
	}

	/* ---- IModelAPI ---- */

	@Override
	public Map<Long, IElement> findElementsById(Collection<Long> ids, Collection<Long> pickerIds, boolean withDetails) {
		Map<Long, IElement> result = new LinkedHashMap<>();
		for (Long id : ids) {
			IElement element = resolve(id, pickerIds);
			if (element != null) {
				result.put(id, element);
			}
		}
		return result;
	}

	/** The element as the context pickers show it; null if they select no version of it (pickers and configurations excepted). */
	@Override
	public IElement getElementById(Long id) {
		IElement element = resolve(id, null);
		return element == null || element.hasVersion() || pickers.containsKey(id) || configs.containsKey(id) ? element : null;
	}

	@Override
	public IElement getElementById(Long id, Set<ElementKind> kinds, boolean withDetails) {
		IElement element = getElementById(id);
		return element != null && kinds.contains(element.getElementKind()) ? element : null;
	}

	@Override
	public IElement getElementById(Long id, ElementKind kind, boolean withDetails) {
		return getElementById(id, kind.getSingleton(), withDetails);
	}

	@Override
	public Map<Long, IElement> getElementsById(Collection<Long> ids, Collection<Long> pickerIds, boolean withDetails) {
		return findElementsById(ids, pickerIds, withDetails);
	}

	@Override
	public Map<Long, XmElementPO> getElementPOsByIds(Collection<Long> ids) {
		Map<Long, XmElementPO> result = new LinkedHashMap<>();
		for (Long id : ids) {
			if (elements.containsKey(id)) {
				result.put(id, elements.get(id));
			}
		}
		return result;
	}

	@Override
	public XmElementPO getElementPOById(Long id) {
		return elements.get(id);
	}

	@Override
	public Map<Long, IElement> findElementsByParentId(Long parentId, Collection<ElementKind> kinds, boolean withDetails) {
		Map<Long, IElement> result = new LinkedHashMap<>();
		for (IElement element : findElementsByParentIdSorted(parentId, kinds, withDetails)) {
			result.put(element.getPOId(), element);
		}
		return result;
	}

	@Override
	public List<IElement> findElementsByParentIdSorted(Long parentId, Collection<ElementKind> kinds, boolean withDetails) {
		List<IElement> result = new ArrayList<>();
		for (IElement element : inContext(kinds)) {
			if (parentId.equals(element.getParentId())) {
				result.add(element);
			}
		}
		result.sort(Comparator.comparing(IElement::getName).thenComparing(IElement::getPOId));
		return result;
	}

	@Override
	public List<IElement> findElementsByKind(ElementKind kind, boolean withDetails) {
		return inContext(kind.getSingleton());
	}

	@Override
	public List<IElement> findElementsByKind(Set<ElementKind> kinds, boolean withDetails) {
		return inContext(kinds);
	}

	@Override
	public Map<String, IdObjBranchVersion> findElementVersionIdsByKind(Set<ElementKind> kinds) {
		Map<String, IdObjBranchVersion> result = new LinkedHashMap<>();
		for (IElement element : inContext(kinds)) {
			result.put(element.getUuid(), element.getVersion().getId());
		}
		return result;
	}

	@Override
	public Map<String, Long> findElementPickerIdsByKind(Set<ElementKind> kinds) {
		Map<String, Long> result = new LinkedHashMap<>();
		for (IElement element : inContext(kinds)) {
			result.put(element.getUuid(), selectingPicker(element.getPOId(), null));
		}
		return result;
	}

	@Override
	public Map<Long, String> findParentUuidsByKind(ElementKind kind) {
		Map<Long, String> result = new LinkedHashMap<>();
		for (IElement element : inContext(kind.getSingleton())) {
			result.put(element.getPOId(), elements.get(element.getParentId()).getUuid());
		}
		return result;
	}

	@Override
	public Map<Long, String> findElementNamesByKind(ElementKind kind) {
		Map<Long, String> result = new LinkedHashMap<>();
		for (IElement element : inContext(kind.getSingleton())) {
			result.put(element.getPOId(), element.getName());
		}
		return result;
	}

	@Override
	public Map<Long, IElement> findElementsRelatedFrom(List<Long> fromIds, Set<RelationKind> kinds, Collection<Long> pickerIds,
			boolean withDetails) {
		Set<Long> toIds = new LinkedHashSet<>();
		for (XmElementRelationPO relation : findRelation(fromIds, null, kinds)) {
			toIds.add(relation.getId().getToElementId());
		}
		return findElementsById(toIds, pickerIds, withDetails);
	}

	@Override
	public List<XmElementRelationPO> findRelation(Long fromId, Long toId, RelationKind kind) {
		return findRelation(Collections.singleton(fromId), toId == null ? null : Collections.singleton(toId), kind.getSingleton());
	}

	/** Relations of the kinds from the context versions of the elements to the targets (null: any). */
	@Override
	public List<XmElementRelationPO> findRelation(Collection<Long> fromIds, Collection<Long> toIds, Set<RelationKind> kinds) {
		List<XmElementRelationPO> result = new ArrayList<>();
		for (Long fromId : fromIds) {
			IdObjBranchVersion from = selectedVersion(fromId, null);
			for (XmElementRelationPO relation : relations) {
				if (relation.getId().getFromVersion().equals(from) && kinds.contains(relation.getId().getRelationType())
						&& (toIds == null || toIds.contains(relation.getId().getToElementId()))) {
					result.add(relation);
				}
			}
		}
		return result;
	}

	@Override
	public List<String> findUUIDsOfNonGenericSystemConfigurations() {
		List<String> result = new ArrayList<>();
		for (IElement element : inContext(ElementKind.SYSTEM_CONFIGURATION.getSingleton())) {
			if (!element.getVersion().isGeneric()) {
				result.add(element.getUuid());
			}
		}
		return result;
	}

	@Override
	public List<IdObjBranchVersion> getAllIds(Collection<ElementKind> kinds) {
		List<IdObjBranchVersion> result = new ArrayList<>();
		for (IElement element : inContext(kinds)) {
			if (element.hasVersion()) {
				result.add(element.getVersion().getId());
			}
		}
		return result;
	}

	/* ---- IVersionConfigAPI ---- */

	@Override
	public XmVersionBranchPO findBranch(String sessionId, Integer branchId) {
		return branches.get(branchId);
	}

	@Override
	public Collection<Long> getVersionConfigContainingPickerId(String sessionId, long versionPickerId) {
		List<Long> result = new ArrayList<>();
		for (Long configId : configs.keySet()) {
			if (getEffectiveVersionPickersForConfig(sessionId, configId).contains(pickers.get(versionPickerId))) {
				result.add(configId);
			}
		}
		return result;
	}

	@Override
	public Map<Long, XmVersionConfigPO> findVersionConfigs(String sessionId, Collection<Long> versionConfigIds) {
		Map<Long, XmVersionConfigPO> result = new LinkedHashMap<>();
		for (Long id : versionConfigIds) {
			if (configs.containsKey(id)) {
				result.put(id, configs.get(id));
			}
		}
		return result;
	}

	@Override
	public IElement findElementByIdVersion(String sessionId, IdObjBranchVersion id, Set<ElementKind> kinds, boolean withDetails) {
		XmElementPO element = elements.get(id.getElementId());
		if (element == null || !versions.containsKey(id) || (kinds != null && !kinds.contains(element.getElementKind()))) {
			return null;
		}
		return toElement(element, id);
	}

	@Override
	public List<XmElementRelationPO> findRelationsFrom(String sessionId, IdObjBranchVersion fromVersion, Collection<RelationKind> kinds) {
		List<XmElementRelationPO> result = new ArrayList<>();
		for (XmElementRelationPO relation : relations) {
			if (relation.getId().getFromVersion().equals(fromVersion) && kinds.contains(relation.getId().getRelationType())) {
				result.add(relation);
			}
		}
		return result;
	}

	@Override
	public List<XmElementVersionPO> findHistoricChildren(String sessionId, Long parentElementId, Set<ElementKind> kinds) {
		List<XmElementVersionPO> result = new ArrayList<>();
		for (XmElementVersionPO version : versions.values()) {
			if (parentElementId.equals(version.getParentId()) && kinds.contains(version.getElementKind())) {
				result.add(version);
			}
		}
		return result;
	}

	@Override
	public List<IdObjBranchVersion> getVersionIdsByVersionPicker(String sessionId, Set<Long> pickerIds, Collection<ElementKind> kinds) {
		Set<IdObjBranchVersion> result = new LinkedHashSet<>();
		for (Long pickerId : pickerIds) {
			for (IdObjBranchVersion id : pickerSelections.getOrDefault(pickerId, Collections.emptyMap()).values()) {
				if (kinds.contains(versions.get(id).getElementKind())) {
					result.add(id);
				}
			}
		}
		return new ArrayList<>(result);
	}

	@Override
	public Set<XmVersionPickerPO> getEffectiveVersionPickersForConfig(String sessionId, Long versionConfigId) {
		Set<XmVersionPickerPO> result = new LinkedHashSet<>();
		for (XmVersionConfigPO config = configs.get(versionConfigId); config != null; config = configs.get(config.getParentConfigId())) {
			for (Long pickerId : config.getPickerIds()) {
				result.add(pickers.get(pickerId));
			}
		}
		return result;
	}

	@Override
	public XmVersionPickerPO getVersionPicker(String sessionId, Long pickerId) {
		return pickers.get(pickerId);
	}

	@Override
	public Collection<XmVersionPickerPO> findAllVersionPickers(String sessionId) {
		return new ArrayList<>(pickers.values());
	}

	@Override
	public Collection<XmVersionConfigPO> findAllVersionConfigs(String sessionId) {
		return new ArrayList<>(configs.values());
	}

	/* ---- IGeneratorModelAPI ---- */

	private static String codeKey(short subGeneratorId, int actionId, IGeneratorSubject subject) {
		return subGeneratorId + "/" + actionId + "/" + subject.getElementId() + "/" + subject.getBranchId() + "/" + subject.getVersionId() + "/"
				+ subject.getConfigOrPickerId();
	}

	@Override
	public void storeCode(short subGeneratorId, int actionId, IGeneratorSubject subject, String fileName, Object content) {
		code.computeIfAbsent(codeKey(subGeneratorId, actionId, subject), key -> new LinkedHashMap<>()).put(fileName, content);
	}

	@Override
	public void deleteCode(short subGeneratorId, int actionId, IGeneratorSubject subject) {
		code.remove(codeKey(subGeneratorId, actionId, subject));
	}

	@Override
	public Map<String, Object> getAllCode() {
		Map<String, Object> result = new TreeMap<>();
		for (Map<String, Object> files : code.values()) {
			result.putAll(files);
		}
		return result;
	}
}
