/*
 * Handles a delete entry from the change log with the same steps as the create processor, with
 * three differences. The element kind is read from the entry's stored properties rather than from
 * the owner. No check is made that the element still exists. Container missions go to the
 * container recorded in the entry rather than the current one.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.changeprocessing;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ChangeLogDeleteProcessor extends AbstractPythonCodeChangeLogEntryProcessor {

    public ChangeLogDeleteProcessor(final IModelAPI modelAPI,
                                    final IVersionConfigAPI versionConfigAPI,
                                    final IGeneratorModelAPI generatorModelAPI,
                                    final XmChangeLogEntryPO changeLogEntry,
                                    final IMissionCollector missionCollector) {

        super(modelAPI, versionConfigAPI, generatorModelAPI, changeLogEntry, missionCollector);
    }

    @Override
    public void processChangeLogEntry() {
        final ElementKind elementKind = getChangeLogEntryPropertiesSO().getElementKind();
        final CodeGenerationActionMetadata action = CodeGenerationActionMetadata.forElementKind(elementKind);
        // Same gate as on create: false only for a NON_VERSIONED picker whose action is null or
        // excludes non-versioned pickers.
        final boolean isToIncludePicker = this.isToIncludePicker(action);

        // A kind without a generator action still reaches the switch below, so for example a
        // deleted SHORT_NAME still refreshes the short name dictionary.
        if (action != null) {
            this.enqueueCodeGenerationForModuleNameDict();
        }
        if (isToIncludePicker) {
            if (NEED_MISSIONS_FOR_OWNING.contains(elementKind)) {
                this.enqueueMissionsForOwningElement();
            }
            if (NEED_MISSIONS_FOR_CONTAINER.contains(elementKind)) {
                // The container recorded in the entry is used here, while create uses the current
                // container.
                this.enqueueMissionsForCLEContainerElement();
            }
        }

        // do some missions for Element when Delete
        this.enqueueSpecificMissions(elementKind, isToIncludePicker);
    }

    /**
     * Same mapping as in the create processor, so a deleted attachment, parameter or variable
     * refreshes the dictionary or list that listed it. Only TEST_COMPOSITION depends on the picker
     * gate.
     */
    private void enqueueSpecificMissions(ElementKind elementKind, boolean isToIncludePicker) {
        switch (elementKind) {
        case ATTACHMENT:
            enqueueCodeGenerationForAttachmentDict();
            break;
        case LIB_MODULE:
            enqueueCodeGenerationForLibModuleList();
            break;
        case ENUM_LITERAL:
            enqueueMissionForEnumLiteralList();
            break;
        case EVENT_STATUS_VARIABLE:
            enqueueCodeGenerationForEventStatusVariableDict();
            break;
        case MAPPING_VARIABLE:
            enqueueCodeGenerationForMappingVariableDict();
            break;
        case PARAMETER:
            enqueueCodeGenerationForParameterDict();
            break;
        case SYSTEM_CONFIGURATION:
            // Fans out to one mission per concrete version config containing the entry's picker.
            enqueueCodeGenerationForListInVersionConfig(CodeGenerationActionMetadata.SYSTEM_CONFIGURATION_LIST);
            break;
        case SELECTION_STATEMENT:
            enqueueCodeGenerationForListInVersionConfig(CodeGenerationActionMetadata.SELECTION_STATEMENT_LIST);
            break;
        case SHORT_NAME:
            enqueueCodeGenerationForShortNameDict();
            break;
        case TEST_COMPOSITION:
            if (isToIncludePicker) {
                enqueueMissionForContainerIfOwnerTestComposition(CodeGenerationActionMetadata.TEST_FLOW);
            }
            break;
        default:
            break;
        }
    }
}
