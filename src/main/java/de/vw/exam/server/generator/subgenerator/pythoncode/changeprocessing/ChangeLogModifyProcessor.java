/*
 * Turns one modify change-log entry into follow-up work for the Python code generator.
 * processChangeLogEntry looks up the changed element version, decides whether it was renamed or
 * relocated, and checks which numbered features and which relation kinds changed. From that it
 * enqueues missions for the owning element or its old and new containers, and it schedules
 * regeneration of shared dictionaries and lists. The entry, the model APIs and the mission
 * collector are handed to the superclass at construction, and every check and enqueue goes through
 * its helpers.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.changeprocessing;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

/**
 * Processor for change-log entries that record a modification; one instance is built per entry,
 * and processChangeLogEntry is its single entry point.
 */
public class ChangeLogModifyProcessor extends AbstractPythonCodeChangeLogEntryProcessor {

    /* **************************************************************************************************************
     * F I E L D S
     * **************************************************************************************************************/

    private static final ExamLogger LOGGER = ExamLogger.getLogger(ChangeLogModifyProcessor.class);


    /* **************************************************************************************************************
     * C O N S T R U C T O R S
     * **************************************************************************************************************/

    public ChangeLogModifyProcessor(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI,
            IGeneratorModelAPI generatorModelAPI, XmChangeLogEntryPO changeLogEntry, IMissionCollector missionCollector) {
        // All collaborators, including the entry being processed, are stored by the superclass;
        // this class keeps no state of its own besides the logger.
        super(modelAPI, versionConfigAPI, generatorModelAPI, changeLogEntry, missionCollector);
    }

    /* **************************************************************************************************************
     * M E T H O D S
     * **************************************************************************************************************/

    @Override
    public void processChangeLogEntry() {
        // The owner is the element version the entry refers to; it can be absent when the element
        // was deleted after the entry was written.
        XmElementVersionPO elementVersionPO = getOwner();
        if (elementVersionPO == null) {
            // A missing owner is not an error: the entry is logged at debug level and skipped, so
            // nothing is enqueued for it.
            LOGGER.debug(LogCode.DBG,
                    "Could not find Element with ID %d in Model any more. Ignoring modify-ChangeLogEntry.",
                    IdUtilPO.asVersion(getChangeLogEntry()));
            return;
        }

        // Metadata is chosen by the owner's current kind, while the switch below uses the kind
        // recorded in the entry.
        ElementKind elementKind = getOwnerElementKind();

        CodeGenerationActionMetadata action = CodeGenerationActionMetadata.forElementKind(elementKind);
        // Evaluated before the null check on action, so the helper receives a possibly null
        // action; the result gates most mission enqueues below.
        boolean isToIncludePicker = isToIncludePicker(action);

        // Element kinds without code-generation metadata skip this block but still reach the
        // kind-specific switch.
        if (action != null) {
            // Only element-version-scoped actions qualify, and only when feature 0 changed; the
            // module name dictionary is then rebuilt, and the owning element may later be enqueued
            // again by the switch.
            if (action.getActionScope() == XmActionScope.ELEMENT_VERSION && isFeatureChanged(0, false)) {
                enqueueCodeGenerationForModuleNameDict();
                if (isToIncludePicker) {
                    enqueueMissionsForOwningElement();
                }
            }
        }

        // The assert runs only when assertions are enabled; otherwise a null original name makes
        // the equals below return false, so the entry counts as a rename.
        assert getChangeLogEntryPropertiesSO().getOriginalName() != null : "ChangeLogMove must provide original name";
        // A rename is either flagged on the entry or detected by comparing the current name with
        // the name recorded in the entry, so unflagged renames are caught too.
        boolean isRename = isRename() || !elementVersionPO.getName().equals(getChangeLogEntryPropertiesSO().getOriginalName());
        // The recorded parent element id is converted with IdUtil.asPO so it can be compared with
        // the version's parent id of the same form.
        boolean isRelocate = isMove() || !elementVersionPO.getParentId().equals(IdUtil.asPO(getChangeLogEntryPropertiesSO().getParentElementId()));
        // Combined flag used by kinds whose generated code depends on both name and location.
        boolean isRenameOrRelocate = isRename || isRelocate;

        // todo if moved, should we consider IS_MODULE_RESTRICTED

        ElementKind elementKindInSO = getChangeLogEntryPropertiesSO().getElementKind();

        switch (elementKindInSO) { // we need to switch on SO element kind, since the element may be in another location
            // if moved

            case ADMIN_CASE:
            case TEST_CASE:

                // Because && binds tighter than ||, changes to features 12 and 26 and to
                // parameter-table inheritance enqueue the owning element even when
                // isToIncludePicker is false; only the grouped conditions depend on it.
                if (isToIncludePicker
                        && (isRenameOrRelocate || isFeatureChanged(9, false) || isFeatureChanged(17, false)
                                || isFeatureChanged(3, false) || isFeatureChanged(10, true) || isFeatureChanged(5, true)
                                || isFeatureChanged(8, true))
                        || isFeatureChanged(12, true)
                        || isFeatureChanged(26, true)
                        || isRelationChanged(RelationKind.PARAMETER_TABLE_INHERITANCE)) {

                    enqueueMissionsForOwningElement();
                }
                break;

            case LEGACY_ADMIN_CASE:
            case LEGACY_TEST_CASE:
                // Same grouped conditions as for the current case kinds, but without the extra
                // triggers that bypass isToIncludePicker.
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(9, false) || isFeatureChanged(17, false)
                        || isFeatureChanged(3, false) || isFeatureChanged(10, true) || isFeatureChanged(5, true)
                        || isFeatureChanged(8, true))) {
                    enqueueMissionsForOwningElement();
                }
                break;

            case ATTACHMENT:
            case LIB_MODULE:
                // Only a rename counts here; a relocation alone does not enqueue missions for
                // these kinds.
                if (isToIncludePicker
                            && (isRename || isFeatureChanged(4, true) || isFeatureChanged(11, true))) {
                    enqueueMissionsForOwningElement();
                }

                // List and dictionary regeneration ignores isToIncludePicker; LIB_MODULE rebuilds
                // the module list and ATTACHMENT rebuilds the attachment dictionary.
                if (isRename || isFeatureChanged(4, true)) {
                    if (elementKindInSO == ElementKind.LIB_MODULE) {
                        enqueueCodeGenerationForLibModuleList();
                    } else {
                        enqueueCodeGenerationForAttachmentDict();
                    }
                }
                break;
            case LIBRARY:
            case PACKAGE:
            case TEST_LOGIC:
                // Structural containers are affected only by a rename or relocation, not by
                // feature changes.
                if (isToIncludePicker && (isRenameOrRelocate)) {
                    enqueueMissionsForOwningElement();
                }
                break;

            case IMPLEMENTATION_CLASS:
                if (isToIncludePicker && (isRenameOrRelocate || isRelationChanged(RelationKind.IMPLEMENTATION_INHERITANCE, RelationKind.INTERFACE_IMPLEMENTATION)
                        || isFeatureChanged(16, false) || isFeatureChanged(3, false))) {
                    enqueueMissionsForOwningElement();
                }
                break;
            case INTERFACE:
                if (isToIncludePicker && (isRenameOrRelocate || isRelationChanged(RelationKind.INTERFACE_INHERITANCE) || isFeatureChanged(3, false))) {
                    enqueueMissionsForOwningElement();
                }
                break;
            case MAPPING_CLASS:
                if (isToIncludePicker
                        && (isRenameOrRelocate || isRelationChanged(RelationKind.MAPPING_CLASS_INHERITANCE) || isFeatureChanged(6, true))) {
                    enqueueMissionsForOwningElement();
                }
                break;

            case PARAMETER:
              // When relocated, the old container from the entry and the new current container are
              // both enqueued, and the parameter dictionary is rebuilt; a rename or feature 6
              // change alone only enqueues the current container.
              if (isRenameOrRelocate || isFeatureChanged(6, true)) {
                  if (isRelocate && isToIncludePicker) {
                      enqueueMissionsForCLEContainerElement();
                  }
                  if (isRelocate) {
                      enqueueCodeGenerationForParameterDict();
                  }
                  if (isToIncludePicker) {
                      enqueueMissionsForCurrentContainerElement();
                  }

              }
              break;

            case EVENT_STATUS_VARIABLE:
              // Follows the same order as PARAMETER: old container first, then dictionary
              // regeneration, then the current container, but it watches feature 5 and rebuilds
              // the event-status-variable dictionary.
              if (isRenameOrRelocate || isFeatureChanged(5, true)) {
                  if (isRelocate && isToIncludePicker) {
                      enqueueMissionsForCLEContainerElement();
                  }
                  if (isRelocate) {
                      enqueueCodeGenerationForEventStatusVariableDict();
                  }
                  if (isToIncludePicker) {
                      enqueueMissionsForCurrentContainerElement();
                  }

              }
              break;

            case MAPPING_VARIABLE:
              // Same pattern as EVENT_STATUS_VARIABLE, with the mapping-variable dictionary
              // rebuilt on relocation.
              if (isRenameOrRelocate || isFeatureChanged(5, true)) {
                  if (isRelocate && isToIncludePicker) {
                      enqueueMissionsForCLEContainerElement();
                  }
                  if (isRelocate) {
                      enqueueCodeGenerationForMappingVariableDict();
                  }
                  if (isToIncludePicker) {
                      enqueueMissionsForCurrentContainerElement();
                  }

              }
              break;

            case ENUM_LITERAL:
                // Enum literal changes regenerate the literal list whether or not
                // isToIncludePicker holds; renames and moves alone do nothing here.
                if (isFeatureChanged(5, true)) {
                    enqueueMissionForEnumLiteralList();
                }
                break;

            case PARAMETER_CLASS:
            case PARAMETER_GROUP:
                if (isToIncludePicker && (isRenameOrRelocate || isRelationChanged(RelationKind.PARAMETER_CLASS_INHERITANCE))) {
                    enqueueMissionsForOwningElement();
                }
                break;
            case PARAMETER_SET:
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(9, false) || isRelationChanged(RelationKind.PARAMETER_SET_INHERITANCE)
                        || isFeatureChanged(17, false) || isFeatureChanged(5, true))) {
                    enqueueMissionsForOwningElement();
                }
                break;
            case PARAMETER_TABLE:
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(9, false) || isRelationChanged(RelationKind.PARAMETER_TABLE_INHERITANCE)
                        || isFeatureChanged(17, false) || isFeatureChanged(4, true))) {
                    enqueueMissionsForOwningElement();
                }
                break;

            case SYSTEM_CONFIGURATION:
                if (isToIncludePicker && (isRenameOrRelocate || isRelationChanged(RelationKind.SYS_CONFIG_INHERITANCE) || isFeatureChanged(5, true)
                        || isRelationChanged(RelationKind.SYS_CONFIG_ASSIGNS_INTERFACE)
                        || isRelationChanged(RelationKind.SYS_CONFIG_ASSIGNS_IMPLEMENTATION))) {
                    enqueueMissionsForOwningElement();
                }
                // A feature 9 change rebuilds the system-configuration list in the version
                // configuration regardless of isToIncludePicker, and can enqueue the owning
                // element even if the first condition already did.
                if (isFeatureChanged(9, false)) {
                    if(isToIncludePicker) {
                        enqueueMissionsForOwningElement();
                    }
                    enqueueCodeGenerationForListInVersionConfig(CodeGenerationActionMetadata.SYSTEM_CONFIGURATION_LIST);
                }
                break;
            case SELECTION_STATEMENT:
                if (isToIncludePicker
                        && (isRename || isFeatureChanged(11, true) || isFeatureChanged(4, true))) {
                    enqueueMissionsForOwningElement();
                }

                // The selection-statement list is rebuilt on a rename only; feature changes reach
                // it only through the owning element's missions.
                if (isRename) {
                    enqueueCodeGenerationForListInVersionConfig(CodeGenerationActionMetadata.SELECTION_STATEMENT_LIST);
                }
                break;

            case SHORT_NAME:
                // The short-name dictionary depends only on names, so only a rename triggers it,
                // with no isToIncludePicker check.
                if (isRename) {
                    enqueueCodeGenerationForShortNameDict();
                }
                break;

            case ATTRIBUTE:
                if (isToIncludePicker) {
                    // A relocated attribute affects both the container recorded in the entry and
                    // its current one; without relocation, features 9 and 8 affect only the
                    // current container, and a plain rename triggers nothing.
                    if (isRelocate) {
                        // for old container element
                        enqueueMissionsForCLEContainerElement();
                        // for new container element
                        enqueueMissionsForCurrentContainerElement();
                    } else if (isFeatureChanged(9, false) || isFeatureChanged(8, true)) {
                        // for attribute
                        enqueueMissionsForCurrentContainerElement();
                    }
                }
                break;

            case OPERATION_IMPLEMENTATION:
                // The old container is enqueued first on a move, so code that referenced the
                // operation at its previous location is regenerated as well.
                if (isToIncludePicker && isRelocate) {
                    enqueueMissionsForCLEContainerElement();
                }
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(17, false) || isFeatureChanged(9, false)
                        || isFeatureChanged(6, true) || isFeatureChanged(10, true) || isFeatureChanged(13, true)
                        || isFeatureChanged(9, true))) {
                    enqueueMissionsForCurrentContainerElement();
                }
                break;
            case OPERATION_DECLARATION:
                // Mirrors OPERATION_IMPLEMENTATION, with a smaller set of feature triggers for the
                // current container.
                if (isToIncludePicker && isRelocate) {
                    enqueueMissionsForCLEContainerElement();
                }
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(9, false) || isFeatureChanged(17, false)
                        || isFeatureChanged(6, true) || isFeatureChanged(9, true))) {
                    enqueueMissionsForCurrentContainerElement();
                }
                break;

            case EVENT:
                if (isToIncludePicker && (isRenameOrRelocate || isRelationChanged(RelationKind.EVENT_INHERITANCE))) {
                    enqueueMissionsForOwningElement();
                }
                break;

            case TEST_ACTIVITY:
            case TEST_SEQUENCE:
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(17, false)
                        || isFeatureChanged(3, false) || isFeatureChanged(5, true) || isFeatureChanged(8, true))) {
                    enqueueMissionsForOwningElement();
                }
                break;

            case TEST_COMPOSITION:
                // Feature 0 is handled separately below, where it enqueues the containing test
                // composition, if any, with the test-flow action.
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(62, true))) {
                    enqueueMissionsForOwningElement();
                }
                if (isToIncludePicker && isFeatureChanged(0, false)) {
                    enqueueMissionForContainerIfOwnerTestComposition(CodeGenerationActionMetadata.TEST_FLOW);
                }
                break;

            case VARIABLE_MAPPING:
                // Variable mappings regenerate their owning element for any rename, relocation or
                // listed feature change.
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(9, false)
                        || isFeatureChanged(17, false) || isFeatureChanged(4, true) || isFeatureChanged(6, true))) {
                    enqueueMissionsForOwningElement();
                }
                break;

            case EVENT_MAPPING:
                if (isToIncludePicker && (isRenameOrRelocate || isFeatureChanged(9, false)
                        || isFeatureChanged(5, true) || isFeatureChanged(17, false))) {
                    enqueueMissionsForOwningElement();
                }
                break;

            // Kinds not listed here cause no kind-specific work, though the action-metadata block
            // above may already have enqueued something.
            default:
                // TODO is this really fine? What about features owned by SLPs etc.?
                break;
        }
    }
}
