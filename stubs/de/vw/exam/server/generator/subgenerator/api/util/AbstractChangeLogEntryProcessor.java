/* Stand-in for the EXAM server's AbstractChangeLogEntryProcessor: base of change-log processing; reads the change-log
 * entry and the model (owner, containers, picker, changed features and relations) and turns "action + subject" into
 * missions in the mission collector. */
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntryPropertiesSO;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collections;
import java.util.Objects;

public abstract class AbstractChangeLogEntryProcessor {

	private final IModelAPI modelAPI;
	protected IVersionConfigAPI versionConfigAPI;
	private final XmChangeLogEntryPO changeLogEntry;
	private final IMissionCollector missionCollector;
	private final XmElementVersionPO owner;

	protected AbstractChangeLogEntryProcessor(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI, IGeneratorModelAPI generatorModelAPI,
			XmChangeLogEntryPO changeLogEntry, IMissionCollector missionCollector) {
		this.modelAPI = modelAPI;
		this.versionConfigAPI = versionConfigAPI;
		this.changeLogEntry = changeLogEntry;
		this.missionCollector = missionCollector;
		IElement ownerElement = versionConfigAPI.findElementByIdVersion(CallerContext.getSessionIdWithModel(),
				changeLogEntry.getElementVersionId(), null, false);
		this.owner = ownerElement == null ? null : ownerElement.getVersion();
	}

	public abstract void processChangeLogEntry();

	protected XmChangeLogEntryPO getChangeLogEntry() {
		return changeLogEntry;
	}

	protected IMissionCollector getMissionCollector() {
		return missionCollector;
	}

	protected IVersionConfigAPI getVersionConfigAPI() {
		return versionConfigAPI;
	}

	protected ChangeLogEntryPropertiesSO getChangeLogEntryPropertiesSO() {
		return changeLogEntry.getProperties();
	}

	/** The changed element's current version, null if it is gone. */
	protected XmElementVersionPO getOwner() {
		return owner;
	}

	protected ElementKind getOwnerElementKind() {
		return owner != null ? owner.getElementKind() : getChangeLogEntryPropertiesSO().getElementKind();
	}

	protected XmVersionPickerPO getVersionPicker() {
		Long pickerId = getChangeLogEntryPropertiesSO().getVersionPickerId();
		return pickerId == null ? null : versionConfigAPI.getVersionPicker(CallerContext.getSessionIdWithModel(), pickerId);
	}

	/** The container recorded in the entry (the parent before the change). */
	protected IElementVersionPO getCLEContainer() {
		return findVersion(IdUtil.asPO(getChangeLogEntryPropertiesSO().getParentElementId()));
	}

	/** The owner's current container. */
	protected IElementVersionPO getCurrentContainer() {
		return owner == null ? null : findVersion(owner.getParentId());
	}

	private XmElementVersionPO findVersion(Long elementId) {
		IElement element = elementId == null ? null
				: modelAPI.findElementsById(Collections.singleton(elementId), null, false).get(elementId);
		return element == null ? null : element.getVersion();
	}

	protected void enqueueMissionsForOwningElement(IGeneratorActionMetadata action, String cause) {
		if (owner != null) {
			enqueueMissionForElement(action, owner, cause);
		} else if (action != null) {
			addMission(action, subject(action, changeLogEntry.getElementVersionId(), getOwnerElementKind()), cause);
		}
	}

	protected void enqueueMissionsForCLEContainerElement(IGeneratorActionMetadata action, String cause) {
		enqueueMissionForElement(action, getCLEContainer(), cause);
	}

	protected void enqueueMissionsForCurrentContainerElement(IGeneratorActionMetadata action, String cause) {
		enqueueMissionForElement(action, getCurrentContainer(), cause);
	}

	/** One mission of the action for the element: its version, or the element in the change's picker. */
	protected void enqueueMissionForElement(IGeneratorActionMetadata action, IElementVersionPO element, String cause) {
		if (action == null || element == null) {
			return;
		}
		addMission(action, subject(action, element.getId(), element.getElementKind()), cause);
	}

	private IGeneratorSubject subject(IGeneratorActionMetadata action, IdObjBranchVersion id, ElementKind kind) {
		return action.getActionScope() == XmActionScope.ELEMENT_VERSION ? new GeneratorSubject(id, kind)
				: new GeneratorSubject(id.getElementId(), IdUtil.asVAL(getChangeLogEntryPropertiesSO().getVersionPickerId()), kind);
	}

	/** One mission of a picker-level action whose subject is the change's picker. */
	protected void enqueueMissionsForVersionPicker(IGeneratorActionMetadata action, String cause) {
		Long pickerId = getChangeLogEntryPropertiesSO().getVersionPickerId();
		if (action != null && pickerId != null) {
			addMission(action, new GeneratorSubject(pickerId, pickerId, ElementKind.VERSION_PICKER), cause);
		}
	}

	/** If the owner is a test composition, enqueues the action for the test flow that contains it. */
	protected void enqueueMissionForContainerIfOwnerTestComposition(IGeneratorActionMetadata action) {
		if (getOwnerElementKind() == ElementKind.TEST_COMPOSITION) {
			enqueueMissionForElement(action, owner != null ? getCurrentContainer() : getCLEContainer(), null);
		}
	}

	private void addMission(IGeneratorActionMetadata action, IGeneratorSubject subject, String cause) {
		if (isContextValid(action, subject)) {
			missionCollector.addMission(action, subject, changeLogEntry.getCausingUser(), cause);
		}
	}

	/** Whether the subject fits the action's scope: an element version, or an element in a picker or configuration. */
	protected boolean isContextValid(IGeneratorActionMetadata action, IGeneratorSubject subject) {
		return action.getActionScope() == XmActionScope.ELEMENT_VERSION ? subject.getVersionId() != 0
				: !IdUtil.isNull(subject.getConfigOrPickerId());
	}

	protected boolean isFeatureChanged(int featureId, boolean ofDetail) {
		return changeLogEntry.isFeatureChanged(featureId, ofDetail);
	}

	protected boolean isRelationChanged(RelationKind... kinds) {
		for (RelationKind kind : kinds) {
			if (changeLogEntry.getChangedRelations().contains(kind)) {
				return true;
			}
		}
		return false;
	}

	protected boolean isRename() {
		return owner != null && !owner.getName().equals(getChangeLogEntryPropertiesSO().getOriginalName());
	}

	protected boolean isMove() {
		return owner != null && !Objects.equals(owner.getParentId(), IdUtil.asPO(getChangeLogEntryPropertiesSO().getParentElementId()));
	}
}
