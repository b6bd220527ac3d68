/*
 * Shared base for the Python code generator's change log processors: it turns one change log entry
 * into code generation missions on a mission collector. Subclasses choose which helpers to call.
 * The helpers here map an element kind to a CodeGenerationActionMetadata and pass it, with a null
 * cause, to the superclass enqueue methods for the owning element, a container, a single element
 * or the version picker. Two kind sets tell a subclass whether missions go to the owning element
 * or to its container, and isToIncludePicker gates both. List actions scoped to a version config
 * are expanded into one mission per concrete version config that contains the entry's picker.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.changeprocessing;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.generator.subgenerator.api.util.AbstractChangeLogEntryProcessor;
import de.vw.exam.server.generator.subgenerator.api.util.GeneratorSubject;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractPythonCodeChangeLogEntryProcessor extends AbstractChangeLogEntryProcessor {

    private static ExamLogger logger = ExamLogger.getLogger(AbstractPythonCodeChangeLogEntryProcessor.class);


    /**
     * Kinds whose change regenerates the element the change log entry belongs to. The subclasses
     * test membership only when isToIncludePicker is true; a kind may also match a case in their
     * own switch, and then both missions are enqueued.
     */
    protected static final Set<ElementKind> NEED_MISSIONS_FOR_OWNING = EnumSet.of(
                                    ElementKind.ADMIN_CASE,
                                    ElementKind.ATTACHMENT,
                                    ElementKind.EVENT,
                                    ElementKind.EVENT_MAPPING,
                                    ElementKind.IMPLEMENTATION_CLASS,
                                    ElementKind.INTERFACE,
                                    ElementKind.LEGACY_ADMIN_CASE,
                                    ElementKind.LEGACY_TEST_CASE,
                                    ElementKind.LIB_MODULE,
                                    ElementKind.LIBRARY,
                                    ElementKind.MAPPING_CLASS,
                                    ElementKind.PACKAGE,
                                    ElementKind.PARAMETER_CLASS,
                                    ElementKind.PARAMETER_GROUP,
                                    ElementKind.PARAMETER_SET,
                                    ElementKind.PARAMETER_TABLE,
                                    ElementKind.SELECTION_STATEMENT,
                                    ElementKind.SYSTEM_CONFIGURATION,
                                    ElementKind.TEST_ACTIVITY,
                                    ElementKind.TEST_CASE,
                                    ElementKind.TEST_COMPOSITION,
                                    ElementKind.TEST_LOGIC,
                                    ElementKind.TEST_SEQUENCE,
                                    ElementKind.VARIABLE_MAPPING);
    /**
     * Member-level kinds for which the subclasses regenerate the enclosing container instead of
     * the element itself. A kind in neither set, such as ENUM_LITERAL or SHORT_NAME, gets only the
     * kind-specific missions of the subclass.
     */
    protected static final Set<ElementKind> NEED_MISSIONS_FOR_CONTAINER = EnumSet.of(
                                    ElementKind.ATTRIBUTE,
                                    ElementKind.EVENT_STATUS_VARIABLE,
                                    ElementKind.MAPPING_VARIABLE,
                                    ElementKind.OPERATION_DECLARATION,
                                    ElementKind.OPERATION_IMPLEMENTATION,
                                    ElementKind.PARAMETER);

    protected AbstractPythonCodeChangeLogEntryProcessor(final IModelAPI modelAPI,
                                                        final IVersionConfigAPI versionConfigAPI,
                                                        final IGeneratorModelAPI generatorModelAPI,
                                                        final XmChangeLogEntryPO changeLogEntry,
                                                        final IMissionCollector missionCollector) {

        super(modelAPI, versionConfigAPI, generatorModelAPI, changeLogEntry, missionCollector);
    }

    /**
     * Returns false only when all three hold: the entry has a version picker, that picker is
     * NON_VERSIONED, and the action is null or does not include non-versioned pickers. For
     * example, a NON_VERSIONED picker with a null action gives false, while a versioned picker or
     * a missing picker gives true whatever the action.
     */
    protected boolean isToIncludePicker(CodeGenerationActionMetadata action) {
    	return (action != null && action.isToIncludeNonVersioned())
        || getVersionPicker() == null
        || getVersionPicker().getPickerKind() != VersionPickerKind.NON_VERSIONED
        ;
    }

    /**
     * The action comes from the owner's element kind and is passed on even if forElementKind
     * returned null, which the subclasses allow for.
     */
    protected void enqueueMissionsForOwningElement() {
        final CodeGenerationActionMetadata action = CodeGenerationActionMetadata.forElementKind(getOwnerElementKind());
        final String cause = null;
        enqueueMissionsForOwningElement(action, cause);
    }

    /**
     * Uses the container recorded in the change log entry; if there is none, the kind is null and
     * the action lookup is made with null.
     */
    protected void enqueueMissionsForCLEContainerElement() {
        final ElementKind cleContainerElementKind = (getCLEContainer() == null)
                                                ? null
                                                : getCLEContainer().getElementKind();
        final CodeGenerationActionMetadata action = CodeGenerationActionMetadata.forElementKind(cleContainerElementKind);
        final String cause = null;
        enqueueMissionsForCLEContainerElement(action, cause);
    }

    /**
     * The element must not be null, because its kind is read directly to pick the action.
     */
    protected void enqueueMissionForElement(final IElementVersionPO element) {
        final CodeGenerationActionMetadata action = CodeGenerationActionMetadata.forElementKind(element.getElementKind());
        final String cause = null;
        enqueueMissionForElement(action, element, cause);
    }

    /**
     * Same as the method above, but with the current container rather than the one recorded in the
     * entry.
     */
    protected void enqueueMissionsForCurrentContainerElement() {
        final ElementKind elementKind = (getCurrentContainer() == null)
                                                ? null
                                                : getCurrentContainer().getElementKind();
        final CodeGenerationActionMetadata action = CodeGenerationActionMetadata.forElementKind(elementKind);
        final String cause = null;
        enqueueMissionsForCurrentContainerElement(action, cause);
    }

    /**
     * This and the following dictionary and list helpers each enqueue one fixed action for the
     * entry's version picker with a null cause, whatever the element kind; the caller decides
     * which one applies.
     */
    protected void enqueueCodeGenerationForModuleNameDict() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.MODULENAME_DICT, null);
    }

    protected void enqueueCodeGenerationForAttachmentDict() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.ATTACHMENT_DICT, null);
    }

    protected void enqueueCodeGenerationForLibModuleList() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.LIB_MODULE_LIST, null);
    }

    protected void enqueueCodeGenerationForEventStatusVariableDict() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.EVENT_STATUS_VARIABLE_DICT, null);
    }

    protected void enqueueCodeGenerationForMappingVariableDict() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.MAPPING_VARIABLE_DICT, null);
    }

    protected void enqueueCodeGenerationForParameterDict() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.PARAMETER_DICT, null);
    }

    protected void enqueueCodeGenerationForShortNameDict() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.SHORTNAME_DICT, null);
    }

    protected void enqueueMissionForEnumLiteralList() {
        enqueueMissionsForVersionPicker(CodeGenerationActionMetadata.ENUM_LITERAL_DICT, null);
    }

    /**
     * Enqueues one mission per non-abstract version config that contains the entry's version
     * picker. The assert only runs when assertions are enabled, so otherwise an action of another
     * scope is not rejected here.
     */
    protected void enqueueCodeGenerationForListInVersionConfig(final CodeGenerationActionMetadata action) {
        assert action.getActionScope() == XmActionScope.VERSION_CONFIG;

        // The same session id is used for both lookups, so the config ids and the loaded configs
        // come from the same model session.
        final String sessionId = CallerContext.getSessionIdWithModel();
        Collection<Long> modelConfigIds = getVersionConfigAPI().getVersionConfigContainingPickerId(sessionId, IdUtil.asVAL(getChangeLogEntryPropertiesSO().getVersionPickerId()));
        // All configs are loaded in one call keyed by id; the loop then takes each one from this
        // map instead of querying again.
        Map<Long, XmVersionConfigPO> configs = versionConfigAPI.findVersionConfigs(sessionId, modelConfigIds);
        for (Long modelConfigId : modelConfigIds) {
            XmVersionConfigPO modelConfig = configs.get(modelConfigId);

            VersionConfigPropertiesSO configProperties = SOGetterSetter.getVersionConfigPropertiesSO(modelConfig);
            // Abstract configs get no mission; only concrete configs have the list regenerated.
            if (configProperties.isAbstract()) {
                continue;
            }

            // The config id serves as both ids of the subject, with kind VERSION_CONFIG, so the
            // mission targets the config itself rather than the changed element.
            IGeneratorSubject owner = new GeneratorSubject(modelConfigId, IdUtil.asVAL(modelConfigId), ElementKind.VERSION_CONFIG);
            // A mission is added only if isContextValid accepts this config, and it is credited to
            // the user who caused the change log entry.
            if (isContextValid(action, owner)) {
                getMissionCollector().addMission(action, owner, getChangeLogEntry().getCausingUser(), null);
                logger.debug(LogCode.DBG, "enqueued Mission for VersionConfig <%d> for %s", modelConfigId, action.getHeading());
            }
        }
    }
}
