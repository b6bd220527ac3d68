/*
 * Handles a create entry from the change log. It first confirms that the created element still
 * exists. It then enqueues the module name dictionary when the kind has a generator action and
 * regenerates the owning element or the current container according to the base class kind sets.
 * Finally it adds kind-specific dictionary, list or test flow missions. isToIncludePicker is
 * computed once and gates both the owning and container step and the TEST_COMPOSITION case.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.changeprocessing;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

public class ChangeLogCreateProcessor extends AbstractPythonCodeChangeLogEntryProcessor {

    private static ExamLogger logger = ExamLogger.getLogger(ChangeLogCreateProcessor.class);


    public ChangeLogCreateProcessor(final IModelAPI modelAPI,
                                    final IVersionConfigAPI versionConfigAPI,
                                    final IGeneratorModelAPI generatorModelAPI,
                                    final XmChangeLogEntryPO changeLogEntry,
                                    final IMissionCollector missionCollector) {

        super(modelAPI, versionConfigAPI, generatorModelAPI, changeLogEntry, missionCollector);
    }

    @Override
    public void processChangeLogEntry() {
        final XmElementVersionPO elementVersionPO = getOwner();
        final ElementKind elementKind = getOwnerElementKind();
        // A null owner for a versioned kind means the element is no longer in the model, so no
        // missions at all are enqueued for this entry.
        if ((!ElementKindUtil.ELEMENT_UNVERSIONED.contains(elementKind)) // unversioned elements does not have owner
                && (elementVersionPO == null)) {
            logger.debug(LogCode.DBG, "Could not find Element with ID %d in Model any more. Ignoring create-ChangeLogEntry.", IdUtil.asPO(getChangeLogEntry().getElementId()));
            return;
        }
        // The action may be null; then the module name dictionary is skipped, but the specific
        // missions below still run.
        final CodeGenerationActionMetadata action = CodeGenerationActionMetadata.forElementKind(elementKind);
        final boolean isToIncludePicker = this.isToIncludePicker(action);

        if (action != null) {
            this.enqueueCodeGenerationForModuleNameDict();
        }
        // Example: a created PARAMETER under a NON_VERSIONED picker whose action excludes
        // non-versioned pickers gives false here, so its container is not regenerated, yet the
        // switch below still enqueues PARAMETER_DICT.
        if (isToIncludePicker) {
            if (NEED_MISSIONS_FOR_OWNING.contains(elementKind)) {
                this.enqueueMissionsForOwningElement();
            }
            if (NEED_MISSIONS_FOR_CONTAINER.contains(elementKind)) {
                // Uses the current container, whereas the delete processor uses the container
                // recorded in the entry.
                this.enqueueMissionsForCurrentContainerElement();
            }
        }

        // do some missions for Element when Create
        this.enqueueSpecificMissions(elementKind, isToIncludePicker);
    }

    /**
     * Each kind adds at most one extra mission, and kinds not listed add nothing. Dictionary and
     * list missions ignore isToIncludePicker; only TEST_COMPOSITION honours it.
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
            // These two kinds fan out to one mission per concrete version config containing the
            // picker, not one per picker.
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
