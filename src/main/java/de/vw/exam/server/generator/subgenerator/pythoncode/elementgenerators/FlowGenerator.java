package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.local.ModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.VersionConfigAPILocal;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.so.ArgumentValueSO;
import de.vw.exam.server.data.design.so.devel.IdUtilSO;
import de.vw.exam.server.data.design.so.sd.SDReturnSO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.OperationCallInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.PythonParsingException;
import de.vw.exam.shared.common.python.PythonUtil;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.RichTextConverter;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;

/**
 * Class for generating one flow element. This class only has the ability to generate the calls of
 * operations, which stepIn(s) (e.g. SD Operation Call, Activity in AD, Operation Call in ORG), and
 * the exit and return statements of operations and flows.
 */
public class FlowGenerator {
    /**
     * The LOGGER
     */
    private static final ExamLogger LOGGER = ExamLogger.getLogger(FlowGenerator.class);
    /**
     * The name of the DSL operation which is called to document a step in the report
     */
    public static final String DOCUMENT_STEP_IN_REPORT_OPERATION_NAME = "createCommentSubTest";
    /**
     * The name of the 'builtin' python dict used to transfer call scope variables to
     * report/tracking operations.
     */
    public static final String PY3_CALL_LOCALS_DICTNAME = "myLocalVars";
    /**
     * Access to the model API
     */
    private final ModelAPILocal modelAPI;
    /**
     * Access to version config Information
     */
    private final VersionConfigAPILocal versionConfigAPI;
    /**
     * The size of one indent level
     */
    private final int indentSize;
    /**
     * The maximum allowed length of one source code line.
     */
    private int maxLineWidth;
    /**
     * The SD to which the generated Operation Calls belong, may be an AD
     */
    private final XmElementDetailPO parentDetailPO;
    /**
     * The optional class to which the given SD belongs.
     */
    private final XmElementVersionPO parentClassPO;

    /**
     * Constructor
     *
     * @param modelAPI         THe modelAPI
     * @param versionConfigAPI gives access to some information of the overall configuration of the
     *                         current version
     * @param indentSize       the size of one indent level
     * @param maxLineWidth     the maximum allowed length of one source code line
     * @param parentDetailPO   the SD to which the called Operation Call belongs, may be an AD
     * @param parentClassPO    the optional class to which the given SD belongs
     */
    public FlowGenerator(ModelAPILocal modelAPI, VersionConfigAPILocal versionConfigAPI,
                         int indentSize, int maxLineWidth, XmElementDetailPO parentDetailPO,
                         XmElementVersionPO parentClassPO) {
        this.modelAPI = modelAPI;
        this.versionConfigAPI = versionConfigAPI;
        this.parentDetailPO = parentDetailPO;
        this.parentClassPO = parentClassPO;
        this.indentSize = indentSize;
        this.maxLineWidth = maxLineWidth;
    }

    /**
     * @return the indent Size
     */
    public int getIndentSize() {
        return indentSize;
    }


    /**
     * @return the maximum allowed line width
     */
    public int getMaxLineWidth() {
        return maxLineWidth;
    }

    /**
     * Getter
     *
     * @return THe modelAPI
     */
    public ModelAPILocal getModelAPI() {
        return modelAPI;
    }

    /**
     * Getter
     *
     * @return gives access to version config Information
     */
    public VersionConfigAPILocal getVersionConfigAPI() {
        return versionConfigAPI;
    }


    /**
     * Getter
     *
     * @return the SD to which the called Operation Call belongs, may be an AD
     */
    public XmElementDetailPO getParentDetailPO() {
        return parentDetailPO;
    }

    /**
     * Getter
     *
     * @return the flow or class to which the currently generated flow belongs
     */
    public XmElementVersionPO getParentFlowOrClassPO() {
        XmElementVersionPO po = this.parentClassPO;
        if (po == null) {
            po = getParentDetailPO().getElementVersion();
        }
        return po;
    }


    /**
     * Generates the statement for documenting the subtest step in result document.
     *
     * @param codeBuilder          the builder to append the code to
     * @param currentIndent        the current indent level
     * @param isDocumentStepInReport If false, the step will be executed but not reported in the
     *                             result document.
     * @param isCommentedOut       if the call is commented out in mission.
     * @param description          the rich text description of the step
     * @param calledClassOrFlowId  The class or flow to be called to stepIn into the call of
     *                             current SD.
     * @param calledOperationId    The operation of the class to be called to stepIn into the call of
     *                             current SD.
     */
    public void generateDocumentInReportCall(StringBuilder codeBuilder, int currentIndent,
                                             boolean isDocumentStepInReport, boolean isCommentedOut, String description, Long calledClassOrFlowId, String calledOperationId) {
        if (StringUtil.isEmpty(description)) {
            return;// no comment -> no statement
        }
        String descriptionText = description;
        PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());
        if (isCommentedOut) {
            codeBuilder.append('#'); // if the main step is commented out, comment out
            // the statement in result document
        }
        try {
            descriptionText = new RichTextConverter()
                    .getPlainTextNonNull(descriptionText);
        } catch (BadLocationException e) {
            LOGGER.error(LogCode.ERR_MISSION_PROCESSING_RICHTEXT, e,
                    "Invalid rich text at position %d:\n%s", e.offsetRequested(),
                    description);
            descriptionText = "<invalid rich text>";
        }
        descriptionText = convertToPythonCodeString(descriptionText);

        String calledModule = WORDS.NONE.getLiteral();
        if (!IdUtil.isNull(calledClassOrFlowId)) {
            Map<Long, XmElementPO> calledClassOrFlows = getModelAPI()
                    .getElementPOsByIds(Collections.singleton(calledClassOrFlowId));
            XmElementPO calledClassOrFlow = calledClassOrFlows.get(calledClassOrFlowId);
            calledModule = GeneratorCommonConventions.uuidToPythonModuleName(calledClassOrFlow
                    .getUuid());
        }
        String documentStepInReportPythonCall = String.format(Statement.DOCUMENT_STEP_IN_REPORT_CALL.getFormatStr(null),
                descriptionText, calledModule,
                IdUtil.isNull(calledOperationId) ? WORDS.NONE.getLiteral() : "'" + calledOperationId + "'",
                WORDS.fromBoolean(isDocumentStepInReport).getLiteral());

        codeBuilder.append(documentStepInReportPythonCall);
        codeBuilder.append("\n");
    }

    /**
     * Generates the code for operation calls which exist in SDs, ADs or ORGs and steps in into an
     * Operation of another class.
     *
     * @param codeBuilder   the builder to append the code to
     * @param currentIndent the current indent level
     * @param imports       The imported package and classes of the operation to be called
     * @param opCallInfo    all data from the SD Operation Call
     * @throws AbortActionException if any data consistency problem is detected
     */
    protected void generateOperationCall(OperationCallInfo opCallInfo, StringBuilder codeBuilder,
                                         int currentIndent, Set<ImportInfo> imports) throws AbortActionException {

        StringBuilder allArgs = new StringBuilder();
        buildArgList(opCallInfo, allArgs, imports);

        String classPythonModule = GeneratorCommonConventions.uuidToPythonModuleName(opCallInfo.getCalledClassUuid());

        String callString = opCallInfo.isInterruptableAction() ?
                Statement.CREATE_THREAD_CALLSTRING_METHOD.getFormatStr(opCallInfo.getDiagramType()) :
                Statement.CREATE_CALLSTRING_METHOD.getFormatStr(opCallInfo.getDiagramType());
        codeBuilder.append(String.format(callString, classPythonModule,
                opCallInfo.getCalledOperationOrAttributeId(), allArgs.toString()));
        codeBuilder.append("\n");
        imports.add(new ImportInfo(classPythonModule));
    }

    /**
     * Builds the python dict literal of the argument values of an operation call.
     *
     * @param opCall  the operation call whose arguments are converted
     * @param allArgs the buffer to append the arguments to
     * @param imports the imports needed by resolved links
     * @throws AbortActionException if any data consistency problem is detected
     */
    protected void buildArgList(OperationCallInfo opCall, StringBuilder allArgs,
                                Set<ImportInfo> imports) throws AbortActionException {

        allArgs.append('{');
        for (ArgumentValueSO argVal : opCall.getArgumentValues()) {
            if (!argVal.getValue().isEmpty()) {
                String argValue = argVal.getValue().trim();
                // resolve links
                try {
                    argValue = SubGeneratorUtil.replaceLinksByPythonCode(getModelAPI(),
                            getVersionConfigAPI(), argValue, ResolvedLinkKind.ID_BASED, imports)
                            .toString();
                } catch (UnallowedLinkTypeException e) {
                    throw new RuntimeException(
                            String.format("Invalid Link in %s %s.", getParentDetailPO()
                                            .getElementKind().getName(),
                                    IdUtilSO.convertLocalId2XML(IdUtilPO
                                            .asVAL(getParentDetailPO()), opCall.getLocalId())), e); //$NON-NLS-1$
                }
                // local var substitution
                if (opCall.getDiagramType() == ImplementationDiagramType.AD) { // for ADs
                    try {
                        argValue = PythonUtil.replaceVariables(argValue,
                                "localVars['%s']");
                    } catch (PythonParsingException e) {
                        // variable substitution for python code execution will be done on
                        // execution time because
                        // the parser was not able to parse the argument
                        // no error here.
                    }
                }

                argValue = convertToPythonCodeString(argValue);
                String argId = argVal.getArgumentLocalId();

                allArgs.append('\'').append(argId).append("':'").append(argValue);
                allArgs.append("', ");
            }
        }
        if (allArgs.length() > 1) {
            allArgs.setLength(allArgs.length() - 2);
        }
        allArgs.append("}");
    }

    /**
     * Generates an exit line from method or flow.
     *
     * @param codeBuilder                    the buffer to append the return statement to.
     * @param sdReturnSO                     the return element to generate
     * @param returnContext                  the structure element which is an operation or a flow. One of the 
     *                                       parent of sdReturnSO. The element where sdReturnSO is located.
     * @param classUUID                      the class of the operation if the SDReturn belong to the real
     *                                       operation in class. Null if the return belongs to flow (i.e. AD).
     * @param currentIndent                  the current indent level.
     * @param indentSize                     THe size of one indent level
     * @param isContainerStepCommentedOut    true if the element for which the return statement is generated is
     *                                       commented out e.g. SDReturn(s) located in an ALT branch which is commented out.
     * @param outInoutPrmsListStr            the list of MA return parameters as string list formatted for python usage.
     *
     */
    public static void generateReturn(StringBuilder codeBuilder, SDReturnSO sdReturnSO, ReturnContext returnContext,
                                      String classUUID, int currentIndent, int indentSize, boolean isContainerStepCommentedOut, String outInoutPrmsListStr) {
        // append exit call
        generateExitOperationCall(codeBuilder, returnContext, classUUID, currentIndent,
                indentSize, isContainerStepCommentedOut);
        // append return statement
        generateReturnStatement(codeBuilder, sdReturnSO, returnContext, currentIndent, indentSize,
                isContainerStepCommentedOut, outInoutPrmsListStr);

    }

    /**
     * Generates exit operation call generating the methodExit call.
     *
     * @param codeBuilder                    the code builder to append the exit to.
     * @param returnContext                  the operation or flow item which for which the exit call is
     *                                       required.
     * @param classUUID                      the class of the operation if the exit call is in Operations. Null
     *                                       if the exit call is in flows (i.e. AD).
     * @param currentIndent                  the current indent level
     * @param indentSize                     THe size of one indent level
     * @param isContainerStepCommentedOut    if the if container step is commented out.
     */
    public static void generateExitOperationCall(StringBuilder codeBuilder,
                                                 ReturnContext returnContext, String classUUID, int currentIndent, int indentSize,
                                                 boolean isContainerStepCommentedOut) {
        if (ElementKindUtil.ELEMENT_OPERATION.contains(returnContext.getElementKind())) {
            PythonCodeGeneratorAbstractBase.generateDebuggerMarker(codeBuilder, null, currentIndent, indentSize, null);
            PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, indentSize);
            if (isContainerStepCommentedOut) {
                codeBuilder.append('#');
            }
            PythonCodeGeneratorForClassBase.generateMethodExit(codeBuilder,
                    classUUID != null ? classUUID : returnContext.getUuid(), returnContext);
        } else if (ElementKindUtil.TEST_FLOW_KINDS.contains(returnContext.getElementKind())) {
            PythonCodeGeneratorTestFlow.generateTestFlowExit(codeBuilder, currentIndent, indentSize,
                    isContainerStepCommentedOut);
        }
    }

    /**
     * Generates the return statement which returns from operation
     *
     *
     * @param codeBuilder                 the builder to append the extracted result statemnt to.
     * @param sdReturnSO                  the sd return representing the flow item.
     * @param returnContext               the structure element which is an operation or a flow. One of the parent of sdReturnSO.
     * @param currentIndent               the current indent level
     * @param indentSize                  THe size of one indent level
     * @param isContainerStepCommentedOut true if container (e.g. branch statement) is commented out
     * @param outInoutPrmsListStr         the list of MA parameters as string list formatted for python usage.
     */
    public static void generateReturnStatement(StringBuilder codeBuilder, SDReturnSO sdReturnSO,
                                               ReturnContext returnContext, int currentIndent, int indentSize,
                                               boolean isContainerStepCommentedOut, String outInoutPrmsListStr) {

        String flowItemId = sdReturnSO == null ? null: GeneratorCommonConventions.assembleFlowItemID(returnContext.getUuid(), sdReturnSO.getLocalId());
        PythonCodeGeneratorAbstractBase.generateDebuggerMarker(codeBuilder, flowItemId, currentIndent, indentSize,
                "_s");
        PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, indentSize);
        insertCommentIfNeccessary(codeBuilder, isContainerStepCommentedOut);
        codeBuilder.append(String.format(Statement.RETURN.getFormatStr(null),
                outInoutPrmsListStr));
    }

    /**
     * Inserts a comment marker into a line of code if requested.
     *
     * @param codeBuilder    the source code builder.
     * @param insertComment, if the comment character should be inserted in current line.
     */
    protected static void insertCommentIfNeccessary(StringBuilder codeBuilder, boolean insertComment) {
        if (insertComment) {
            codeBuilder.append('#');
        }
    }

    /**
     * Converts a string with special characters and line returns into a string which can be used in a python source code string literal.
     *
     * @param orig THe string to convert.
     * @return The converted string. The given string 'orig' is converted into one line and special characters are escaped.
     */
    public static String convertToPythonCodeString(String orig) {
        return orig.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
