package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import static de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorAbstractBase.appendIndent;
import static de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorAbstractBase.generateDebuggerMarker;

import de.vw.exam.server.bo.modelling.modelapi.api.local.ModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.VersionConfigAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.so.ad.ADAbstractNodeSO;
import de.vw.exam.server.data.design.so.ad.ADAbstractStartNodeSO;
import de.vw.exam.server.data.design.so.ad.ADActionNodeSO;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.ad.ADDecisionNodeSO;
import de.vw.exam.server.data.design.so.ad.ADEdgeSO;
import de.vw.exam.server.data.design.so.ad.ADEndNodeSO;
import de.vw.exam.server.data.design.so.ad.ADInterruptibleActionNodeSO;
import de.vw.exam.server.data.design.so.ad.ADJoinForkRegionSO;
import de.vw.exam.server.data.design.so.ad.ADMergeNodeSO;
import de.vw.exam.server.data.design.so.ad.ADNodeSO;
import de.vw.exam.server.data.design.so.ad.ADOperationCallNodeSO;
import de.vw.exam.server.data.design.so.ad.ADStartNodeSO;
import de.vw.exam.server.data.design.so.ad.ADSubActivityRegionSO;
import de.vw.exam.server.data.design.so.ad.ADSynchronizedRegionSO;
import de.vw.exam.server.data.design.so.ad.ADTestFlowNodeSO;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.devel.IdUtilSO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ImportKind;
import de.vw.exam.server.generator.subgenerator.api.util.OperationCallInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.PythonParsingException;
import de.vw.exam.shared.common.python.PythonUtil;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.types.ByRef;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

/**
 * Generates Activities (Mainly a list of "Activity nodes" and their behavior expressed as individual functions).
 */
public class ActivityGenerator extends FlowGenerator {

	/** The LOG. */
	private static final ExamLogger LOG = ExamLogger.getLogger(ActivityGenerator.class);

	/** The Constant ACTIVITY_LOCAL_VARS_FORMAT_STRING. */
	public static final String ACTIVITY_LOCAL_VARS_FORMAT_STRING = "localVars['%s']";

	/** The Constant ACTIVITY_LOCAL_VARS_DICT. */
	private static final String ACTIVITY_LOCAL_VARS_DICT = "localVars";

	/** The Constant ACTIVITY_LOOP_METHOD_NAME. */
	private static final String ACTIVITY_LOOP_METHOD_NAME = "activityLoop";

	/** The Constant ACTIVITY_LOOP_METHOD_ARGUMENT_LIST. */
	private static final String ACTIVITY_LOOP_METHOD_ARGUMENT_LIST = ACTIVITY_LOCAL_VARS_DICT + ", callID"
			+ ", currentNodeID";

	/** The Constant GUARD_CONDITION_NOT_COVERED_EXCEPTION_NAME. */
	private static final String GUARD_CONDITION_NOT_COVERED_EXCEPTION_NAME = "GuardConditionNotCoveredException";

	/** The Constant GUARD_CONDITION_NOT_COVERED_EXCEPTION_MODULE. */
	private static final String GUARD_CONDITION_NOT_COVERED_EXCEPTION_MODULE = "guardConditionNotCoveredException";

	/** The Constant ACTIVITY_NODE_FUNCTION_ARGUMENT_LIST. */
	private static final String ACTIVITY_NODE_FUNCTION_ARGUMENT_LIST = ACTIVITY_LOCAL_VARS_DICT + ", callID";

	/** The single indent. */
	private static String singleIndent = "";

	/** The activity diagram SO. */
	private final ADActivityDiagramSO activityDiagramSO;

	/**
	 * Instantiates a new activity generator.
	 * 
	 * @param modelAPI
	 *            the model API
	 * @param versionConfigAPI
	 *            the version config API
	 * @param indentSize
	 *            the indent size
	 * @param maxLineWidth
	 *            the max line width
	 * @param activityDiagramSO
	 *            the activity diagram SO
	 * @param parentDetailPO
	 *            the parent detail PO
	 * @param parentClassPO
	 *            the parent class PO
	 */
	public ActivityGenerator(ModelAPILocal modelAPI, VersionConfigAPILocal versionConfigAPI, int indentSize,
			int maxLineWidth, ADActivityDiagramSO activityDiagramSO, XmElementDetailPO parentDetailPO,
			XmElementVersionPO parentClassPO) {
		super(modelAPI, versionConfigAPI, indentSize, maxLineWidth, parentDetailPO, parentClassPO);
		this.activityDiagramSO = activityDiagramSO;
	}

	/**
	 * Generate main code.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param _activityDiagramSO
	 *            the _activity diagram SO
	 * @param indent
	 *            the indent
	 * @param indentSize
	 *            the indent size
	 * @param imports
	 *            the imports
	 */
	public void generateMainCode(StringBuilder codeBuilder, ADActivityDiagramSO _activityDiagramSO, int indent,
			int indentSize, Set<ImportInfo> imports) {
		int currentIndent = indent;

		// declare the node dict as global
		appendIndent(codeBuilder, currentIndent, indentSize);
		codeBuilder.append("global nodeDict\n");
		// local vars and add a corresponding import
		appendIndent(codeBuilder, currentIndent, indentSize);
		codeBuilder.append(ACTIVITY_LOCAL_VARS_DICT);
		codeBuilder.append(" = threadSafeDict.ThreadSafeDict()\n");
		imports.add(new ImportInfo("threadSafeDict", ImportKind.UNMAPPED));

		// start with the start node of the diagram
		appendIndent(codeBuilder, currentIndent, indentSize);
		codeBuilder.append("currentNodeID = '");
		ADStartNodeSO startNode = (_activityDiagramSO.getRoot() == null) ? null : _activityDiagramSO.getRoot().getStartNode();
		codeBuilder.append(startNode == null ? "<Error: ActivityDiagram has no StartNode>" : startNode.getLocalId());
		codeBuilder.append("'\n");

		appendIndent(codeBuilder, currentIndent, indentSize);
		codeBuilder.append(ACTIVITY_LOOP_METHOD_NAME);
		codeBuilder.append('(');
		codeBuilder.append(ACTIVITY_LOOP_METHOD_ARGUMENT_LIST);
		codeBuilder.append(")\n");
	}

	/**
	 * Generate node code and activity loop.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param indent
	 *            the indent
	 * @param imports
	 *            the imports
	 * @throws AbortActionException
	 *             the abort action exception
	 */
	public void generateNodeCodeAndActivityLoop(StringBuilder codeBuilder, int indent, Set<ImportInfo> imports)
			throws AbortActionException {
		// create a quick access to the 'nodeDict', create means here
		// to fill it with functions corresponding to the respective nodes
		int currentIndent = indent;

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("nodeDict = {}\n");
		codeBuilder.append("\n");

		// visit and generate node functions
		TreeIterator<EObject> eAllContents = activityDiagramSO.getRoot().eAllContents();
		while (eAllContents.hasNext()) {
			EObject eObject = eAllContents.next();
			if (eObject instanceof ADNodeSO) {
				ADNodeSO node = (ADNodeSO) eObject;
				generateNode(codeBuilder, currentIndent, node, imports);
			}
		}
		// activity loop
		codeBuilder.append('\n');
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.DEF.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append(ACTIVITY_LOOP_METHOD_NAME);
		codeBuilder.append('(');
		codeBuilder.append(ACTIVITY_LOOP_METHOD_ARGUMENT_LIST);
		codeBuilder.append("):\n");
		currentIndent++;

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("global nodeDict\n");
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("while(currentNodeID != None):\n");
		currentIndent++;
		// call the current Node
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("currentNodeID = nodeDict[currentNodeID](");
		codeBuilder.append(ACTIVITY_NODE_FUNCTION_ARGUMENT_LIST);
		codeBuilder.append(")\n");
		currentIndent--;
		currentIndent--;
		codeBuilder.append('\n');
	}

	/**
	 * Generate node.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param indent
	 *            the indent
	 * @param node
	 *            the node
	 * @param imports
	 *            the imports
	 * @throws AbortActionException
	 *             the abort action exception
	 */
	private void generateNode(StringBuilder codeBuilder, int indent, ADNodeSO node, Set<ImportInfo> imports)
			throws AbortActionException {
		int currentIndent = indent;

		generateNodeFunctionHeader(codeBuilder, currentIndent, node);
		currentIndent++;

		// debugger marker for the node
		String flowItemId = GeneratorCommonConventions.assembleFlowItemID(getParentDetailPO().getUuid(),
				node.getLocalId());
		generateDebuggerMarker(codeBuilder, flowItemId, currentIndent, getIndentSize(), null);

		boolean nodeSupported = true;
		if (node instanceof ADActionNodeSO) {
			generateNodeFunctionBodyOperationCall(codeBuilder, currentIndent, (ADActionNodeSO) node, imports);
		} else if (node instanceof ADTestFlowNodeSO) {
			generateNodeFunctionBodyTestFlowCall(codeBuilder, currentIndent, (ADTestFlowNodeSO) node, imports);
		} else if (node instanceof ADSubActivityRegionSO) {
			generateNodeFunctionBodySubActivityRegion(codeBuilder, currentIndent, (ADSubActivityRegionSO) node);
		} else if (node instanceof ADJoinForkRegionSO) {
			generateNodeFunctionBodyJoinForkRegion(codeBuilder, currentIndent, (ADJoinForkRegionSO) node, imports);
		} else if (node instanceof ADDecisionNodeSO) {
			generateNodeFunctionBodyDecision(codeBuilder, currentIndent, (ADDecisionNodeSO) node, imports);
		} else if (node instanceof ADEndNodeSO) {
			generateNodeFunctionBodyEnd(codeBuilder, currentIndent, (ADEndNodeSO) node);
		} else if (node instanceof ADMergeNodeSO) {
			generateNodeFunctionBodyMerge(codeBuilder, currentIndent, (ADMergeNodeSO) node);
		} else if (node instanceof ADAbstractStartNodeSO) {
			// all kinds of start nodes are handled equally
			generateNodeFunctionBodyStart(codeBuilder, currentIndent, (ADAbstractStartNodeSO) node);
		} else if (node instanceof ADInterruptibleActionNodeSO) {
			generateNodeFunctionBodyInterruptibleAction(codeBuilder, currentIndent, (ADInterruptibleActionNodeSO) node,
					imports);
		} else if (node instanceof ADSynchronizedRegionSO) {
			generateNodeFunctionBodySynchronizedRegion(codeBuilder, currentIndent, (ADSynchronizedRegionSO) node,
					imports);
		} else {
			// unsupported node
			IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(),
					getParentDetailPO().getElementVersion());
			LOG.error(LogCode.ERR_MISSION_PROCESSING_INTERNAL, null,
					"Unsupported node type '%s' in ActivityDiagram '%s'.", node.getClass().getSimpleName(),
					fullName.fullName());
			nodeSupported = false;
		}

		currentIndent--;
		if (nodeSupported) {
			generateNodeFunctionRegistration(codeBuilder, currentIndent, node);
			codeBuilder.append('\n');
		}
	}

	/**
	 * Generate node function body start.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 */
	private void generateNodeFunctionBodyStart(StringBuilder codeBuilder, int currentIndent, ADAbstractStartNodeSO node) {
		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, node);
	}

	/**
	 * Generate node function body end.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 */
	private void generateNodeFunctionBodyEnd(StringBuilder codeBuilder, int currentIndent, ADEndNodeSO node) {
		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, node);
	}

	/**
	 * Generate node function body operation call.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 * @param imports
	 *            the imports
	 * @throws AbortActionException
	 *             the abort action exception
	 */
	private void generateNodeFunctionBodyOperationCall(StringBuilder codeBuilder, int currentIndent, ADActionNodeSO node,
			Set<ImportInfo> imports) throws AbortActionException {

		generateDocumentNodeInReportOperationCall(codeBuilder, node, currentIndent);

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		IElement calledClass = getModelAPI().getElementById(IdUtil.asPO(node.getClazzId()));
		OperationCallInfo opCallInfo = new OperationCallInfo(node,
				getParentDetailPO().getElementVersion(), calledClass);
		generateOperationCall(opCallInfo, codeBuilder, currentIndent, imports);

		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, node);
	}

	/**
	 * Generate node function body test flow call.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 * @param imports
	 *            the imports
	 */
	private void generateNodeFunctionBodyTestFlowCall(StringBuilder codeBuilder, int currentIndent, ADTestFlowNodeSO node,
			Set<ImportInfo> imports) {

		generateDocumentNodeInReportOperationCall(codeBuilder, node, currentIndent);

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		IElement referredUseCase = getModelAPI().getElementById(IdUtil.asPO(node.getTestFlowId()));
		String uuidOrMissingText = referredUseCase == null ? "<error: missing TestFlow reference>"
				: referredUseCase.getUuid();
		String useCasePythonModule = GeneratorCommonConventions.uuidToPythonModuleName(uuidOrMissingText);
		codeBuilder.append(useCasePythonModule);
		codeBuilder.append(".");
		codeBuilder.append("testFlow");
		codeBuilder.append("(callID, '");
		String localCallId = CallIDUtil.getCallId(getParentDetailPO().getUuid(), node.getLocalId());
		codeBuilder.append(localCallId);
		codeBuilder.append("')\n");

		// the called test flow module is added as standard import
		imports.add(new ImportInfo(useCasePythonModule));
		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, node);
	}

	/**
	 * Generate node function body decision.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param indent
	 *            the indent
	 * @param node
	 *            the node
	 * @param imports
	 *            the imports
	 * @throws AbortActionException
	 *             the abort action exception
	 */
	private void generateNodeFunctionBodyDecision(StringBuilder codeBuilder, int indent, ADDecisionNodeSO node,
			Set<ImportInfo> imports) throws AbortActionException {
		int currentIndent = indent;
		imports.add(new ImportInfo(GUARD_CONDITION_NOT_COVERED_EXCEPTION_MODULE, ImportKind.UNMAPPED));
		ADEdgeSO elseEdge = null;
		boolean isFirstEdge = true;
		for (ADEdgeSO toEdge : node.getOutEdges()) {
			String guard = toEdge.getGuardCondition();
			guard = guard == null ? "" : guard.trim();
			if (elseEdge == null && "".equals(guard)) {
				elseEdge = toEdge;
			} else {
				// replace links
				try {
					guard = SubGeneratorUtil.replaceLinksByPythonCode(getModelAPI(), getVersionConfigAPI(), guard,
							ResolvedLinkKind.ID_BASED, imports).toString();
				} catch (UnallowedLinkTypeException e) {
					throw new RuntimeException(String.format(
							"Invalid Link in %s %s.",
							getParentDetailPO().getElementKind().getName(),
							IdUtilSO.convertLocalId2XML(IdUtilPO.asVAL(getParentDetailPO()), node.getLocalId())), e);
				}
				// replace variables by accesses to the local vars dict
				try {
					guard = PythonUtil.replaceVariables(guard, ACTIVITY_LOCAL_VARS_FORMAT_STRING);
				} catch (final PythonParsingException e) {
					// unparsable guard: keep it unchanged
				}
				String ifFormatStr;
				if (isFirstEdge) {
					ifFormatStr = Statement.IF.getFormatStr(ImplementationDiagramType.AD);
					isFirstEdge = false;
				} else {
					ifFormatStr = Statement.ELIF.getFormatStr(ImplementationDiagramType.AD);
				}
				appendIndent(codeBuilder, currentIndent, getIndentSize());
				codeBuilder.append(String.format(ifFormatStr, guard));
				currentIndent++;
				generateNodeFunctionReturnStatement(codeBuilder, currentIndent, toEdge);
				currentIndent--;
			}
		}
		if (elseEdge != null) {
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append(Statement.ELSE.getFormatStr(ImplementationDiagramType.AD));
			currentIndent++;
			generateNodeFunctionReturnStatement(codeBuilder, currentIndent, elseEdge);
			currentIndent--;
		} else {
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append(String.format(Statement.RAISE.getFormatStr(ImplementationDiagramType.AD),
					GUARD_CONDITION_NOT_COVERED_EXCEPTION_MODULE, GUARD_CONDITION_NOT_COVERED_EXCEPTION_NAME,
					node.getLocalId()));
		}
	}

	/**
	 * Generate node function body merge.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 */
	private void generateNodeFunctionBodyMerge(StringBuilder codeBuilder, int currentIndent, ADMergeNodeSO node) {
		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, node);
	}

	/**
	 * Generate node function body synchronized region.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param indent
	 *            the indent
	 * @param node
	 *            the node
	 * @param imports
	 *            the imports
	 */
	private void generateNodeFunctionBodySynchronizedRegion(StringBuilder codeBuilder, int indent,
			ADSynchronizedRegionSO node, Set<ImportInfo> imports) {
		int currentIndent = indent;

		imports.add(new ImportInfo("threading", ImportKind.UNMAPPED));

		// fetch the lock of the synchronization variable or create it
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.TRY.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("lock = cTH.getSystemDictionaryItem('");
		codeBuilder.append(node.getSynchronizationVariable());
		codeBuilder.append("')\n");
		currentIndent--;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("except KeyError:\n");
		currentIndent++;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("lock = threading.RLock()\n");
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("cTH.addSystemDictionaryItem('");
		codeBuilder.append(node.getSynchronizationVariable());
		codeBuilder.append("', lock)\n\n");
		currentIndent--;
		appendIndent(codeBuilder, currentIndent, getIndentSize());

		// lock.acquire()
		codeBuilder.append("lock.acquire()\n");

		// currentNodeID = XYZ
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("currentNodeID = ");
		ADStartNodeSO startNode = node.getStartNode();
		if (startNode != null) {
			codeBuilder.append('\'' + startNode.getLocalId() + '\'');
		} else {
			codeBuilder.append(WORDS.NONE.getLiteral());
		}
		codeBuilder.append("\n");

		// activityLoop(argument_list)
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.TRY.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(ACTIVITY_LOOP_METHOD_NAME);
		codeBuilder.append('(');
		codeBuilder.append(ACTIVITY_LOOP_METHOD_ARGUMENT_LIST);
		codeBuilder.append(")\n");
		currentIndent--;

		// lock.release(), also when a node raises
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.FINALLY.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("lock.release()\n");
		currentIndent--;

		// return "successor_node"
		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, node);
	}

	/**
	 * Generate node function body sub activity region.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param indent
	 *            the indent
	 * @param node
	 *            the node
	 */
	private void generateNodeFunctionBodySubActivityRegion(StringBuilder codeBuilder, int indent,
			ADSubActivityRegionSO node) {

		// currentNodeID = XYZ
		appendIndent(codeBuilder, indent, getIndentSize());
		codeBuilder.append("currentNodeID = ");
		ADStartNodeSO startNode = node.getStartNode();
		if (startNode != null) {
			codeBuilder.append('\'' + startNode.getLocalId() + '\'');
		} else {
			codeBuilder.append(WORDS.NONE.getLiteral());
		}
		codeBuilder.append("\n");

		// activityLoop(argument_list)
		appendIndent(codeBuilder, indent, getIndentSize());
		codeBuilder.append(ACTIVITY_LOOP_METHOD_NAME);
		codeBuilder.append('(');
		codeBuilder.append(ACTIVITY_LOOP_METHOD_ARGUMENT_LIST);
		codeBuilder.append(")\n");

		// return "successor_node"
		generateNodeFunctionReturnStatement(codeBuilder, indent, node);
	}

	/**
	 * Generate node function body join fork region.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param indent
	 *            the indent
	 * @param node
	 *            the node
	 * @param imports
	 *            the imports
	 */
	private void generateNodeFunctionBodyJoinForkRegion(StringBuilder codeBuilder, int indent,
			ADJoinForkRegionSO node, Set<ImportInfo> imports) {
		int currentIndent = indent;

		// initializing thread variables helper
		imports.add(new ImportInfo("examThread", ImportKind.UNMAPPED));
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("threads = []\n");

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.TRY.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;

		ADNodeSO forkNode = node.getStartNode();
		if (forkNode != null) {
			// start one thread per outgoing edge of the fork node
			for (ADEdgeSO outEdge : forkNode.getOutEdges()) {
				ADAbstractNodeSO toNode = outEdge.getToNode();
				if (toNode instanceof ADNodeSO) {
					appendIndent(codeBuilder, currentIndent, getIndentSize());
					codeBuilder.append("currentNodeID = '");
					codeBuilder.append(toNode.getLocalId());
					codeBuilder.append("'\n");
					appendIndent(codeBuilder, currentIndent, getIndentSize());
					codeBuilder.append("thread = examThread.ExamThread(");
					codeBuilder.append(ACTIVITY_LOOP_METHOD_NAME);
					codeBuilder.append(", [");
					codeBuilder.append(ACTIVITY_LOOP_METHOD_ARGUMENT_LIST);
					codeBuilder.append("], threadName='");
					codeBuilder.append(outEdge.getLocalId());
					codeBuilder.append("')\n");
					appendIndent(codeBuilder, currentIndent, getIndentSize());
					codeBuilder.append("thread.start()\n");
					appendIndent(codeBuilder, currentIndent, getIndentSize());
					codeBuilder.append("threads.append(thread)\n\n");
				}
			}
		}
		currentIndent--;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.FINALLY.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("for thread in threads:\n");
		currentIndent++;

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("thread.join()\n");
		currentIndent--;
		currentIndent--;

		// return "successor_node"
		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, node);
	}

	/**
	 * Generate node function body interruptible action.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param indent
	 *            the indent
	 * @param node
	 *            the node
	 * @param imports
	 *            the imports
	 * @throws AbortActionException
	 *             the abort action exception
	 */
	private void generateNodeFunctionBodyInterruptibleAction(StringBuilder codeBuilder, int indent,
			ADInterruptibleActionNodeSO node, Set<ImportInfo> imports) throws AbortActionException {
		int currentIndent = indent;
		if (singleIndent.isEmpty()) {
			StringBuilder indentBuffer = new StringBuilder(getIndentSize());
			appendIndent(indentBuffer, currentIndent, getIndentSize());
			singleIndent = indentBuffer.toString();
		}

		// add imports for general interruptibility
		imports.add(new ImportInfo("sys", ImportKind.UNMAPPED));
		imports.add(new ImportInfo("interruptibleThread", ImportKind.UNMAPPED));
		imports.add(new ImportInfo("eventDispatcher", ImportKind.UNMAPPED));

		IElement calledClass = getModelAPI().getElementById(IdUtil.asPO(node.getClazzId()));
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		// remember the current locals
		codeBuilder.append("tempLocalsDict = dict(locals())\n");

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		OperationCallInfo opCallInfo = new OperationCallInfo(node,
				getParentDetailPO().getElementVersion(), calledClass);
		generateOperationCall(opCallInfo, codeBuilder, currentIndent, imports);
		// retrieve the thread to be able to work with it
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("thread = tempLocalsDict['thread']\n");
		// thread.start()
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("thread.start()\n");

		// wait for events in an endless loop
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.TRY.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(String.format(Statement.WHILE.getFormatStr(ImplementationDiagramType.AD),
				WORDS.TRUE.getLiteral()));
		currentIndent++;
		// eventData = eventDispatcher.waitForEvent(thread)
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("eventData = eventDispatcher.waitForEvent(thread)\n");
		// localVars['<out argument>'] = eventData
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(ACTIVITY_LOCAL_VARS_DICT);
		codeBuilder.append("['");
		codeBuilder.append(node.getEventDataOutArgumentValue());
		codeBuilder.append("'] = eventData\n");
		boolean first = true;
		String successorNodeTimeoutID = "<Error: no timeout edge existing>";
		for (ADEdgeSO edge : node.getOutEdges()) {
			// fetch the guard condition and the link to the event class
			String guardCondition = StringUtil.nonNull(edge.getGuardCondition());
			ByRef<String> classLink = new ByRef<String>(null);
			guardCondition = SubGeneratorUtil.getEdgeGuardCondition(edge, classLink);
			IElement eventClass = null;
			if (!IdUtil.isNull(classLink.get())) {
				eventClass = getModelAPI().getElementById(IdUtil.asPO(classLink.get()));
			}

			// replace links
			try {
				guardCondition = StringUtil.nonNull(SubGeneratorUtil.replaceLinksByPythonCode(getModelAPI(),
						getVersionConfigAPI(), guardCondition.trim(), ResolvedLinkKind.ID_BASED, imports).toString());
			} catch (UnallowedLinkTypeException e) {
				throw new RuntimeException(String.format(
						"Invalid Link in %s %s.",
						getParentDetailPO().getElementKind().getName(),
						IdUtilSO.convertLocalId2XML(IdUtilPO.asVAL(getParentDetailPO()), edge.getLocalId())), e);
			}

			// an edge without event and without guard is the timeout edge
			if ((eventClass == null) && "".equals(guardCondition)) {
				successorNodeTimeoutID = edge.getToNode().getLocalId();
				continue;
			}

			StringBuilder pythonGuardStr = new StringBuilder();
			if (eventClass == null) {
				// just add the "unchanged" guard condition
				pythonGuardStr.append(guardCondition);
			} else {
				// add the event dispatch part
				pythonGuardStr.append("eventDispatcher.isEvent(eventData, ");
				String eventClassPythonModule = GeneratorCommonConventions.uuidToPythonModuleName(eventClass.getUuid());
				pythonGuardStr.append(eventClassPythonModule);
				pythonGuardStr.append('.');
				pythonGuardStr.append("getInstance()");
				pythonGuardStr.append(".getID())");
				if (!guardCondition.isEmpty()) {
					// add guard condition
					pythonGuardStr.append(" and (");
					pythonGuardStr.append(guardCondition);
					pythonGuardStr.append(')');
				}
				// the event class module is added as regular import
				imports.add(new ImportInfo(eventClassPythonModule));
			}
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append(String.format(
					(first ? Statement.IF : Statement.ELIF).getFormatStr(ImplementationDiagramType.AD),
					pythonGuardStr.toString()));
			currentIndent++;
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append("successorNodeID = '");
			codeBuilder.append(edge.getToNode().getLocalId());
			codeBuilder.append("'\n");
			currentIndent--;
			first = false;
		}
		// handle timeout if no other edge was handled
		{
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append(String.format(
					(first ? Statement.IF : Statement.ELIF).getFormatStr(ImplementationDiagramType.AD),
					"eventData == None"));
			currentIndent++;
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append("successorNodeID = '");
			codeBuilder.append(successorNodeTimeoutID);
			codeBuilder.append("'\n");
			currentIndent--;
		}
		// else:
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.ELSE.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;
		// continue
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.CONTINUE.getLiteral());
		codeBuilder.append('\n');
		currentIndent--;
		// break
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.BREAK.getLiteral());
		codeBuilder.append('\n');
		currentIndent--;
		currentIndent--;

		// finally: unregister the thread from the event dispatcher
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(Statement.FINALLY.getFormatStr(ImplementationDiagramType.AD));
		currentIndent++;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("eventDispatcher.unregister(thread)\n");
		currentIndent--;

		// terminate the thread unless the timeout edge was taken
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(String.format(
				Statement.IF.getFormatStr(ImplementationDiagramType.AD),
				"successorNodeID != '" + successorNodeTimeoutID + "'"));
		currentIndent++;
		// thread.terminate()
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("thread.terminate()\n");
		currentIndent--;
		// thread.join()
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("thread.join()\n\n");

		// fetch the result of the called operation from the thread
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		String classPythonModule = GeneratorCommonConventions.uuidToPythonModuleName(calledClass.getUuid());
		StringBuilder allArgs = new StringBuilder();
		buildArgList(opCallInfo, allArgs, imports);
		codeBuilder.append(String.format(
				Statement.CREATE_THREAD_RESULT_CALLSTRING.getFormatStr(ImplementationDiagramType.AD),
				classPythonModule, opCallInfo.getCalledOperationOrAttributeId(), allArgs));
		codeBuilder.append("\n");

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(String.format(Statement.RETURN.getFormatStr(ImplementationDiagramType.AD),
				"successorNodeID"));
	}

	/**
	 * Generate node function header.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 */
	private void generateNodeFunctionHeader(StringBuilder codeBuilder, int currentIndent, ADNodeSO node) {
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.DEF.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append('_');
		codeBuilder.append(node.getLocalId());
		codeBuilder.append('(');
		codeBuilder.append(ACTIVITY_NODE_FUNCTION_ARGUMENT_LIST);
		codeBuilder.append("):\n");
	}

	/**
	 * Generate node function return statement.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 */
	private void generateNodeFunctionReturnStatement(StringBuilder codeBuilder, int currentIndent, ADNodeSO node) {
		ADEdgeSO toEdge = null;
		if (node.getOutEdges().size() > 0) {
			toEdge = node.getOutEdges().get(0);
		}
		generateNodeFunctionReturnStatement(codeBuilder, currentIndent, toEdge);
	}

	/**
	 * Generate node function return statement.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param toEdge
	 *            the to edge
	 */
	private void generateNodeFunctionReturnStatement(StringBuilder codeBuilder, int currentIndent, ADEdgeSO toEdge) {
		ADAbstractNodeSO toNode = (toEdge == null) ? null : toEdge.getToNode();
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(String.format(Statement.RETURN.getFormatStr(ImplementationDiagramType.AD), (toNode == null)
				? WORDS.NONE.getLiteral()
				: ('\'' + toNode.getLocalId() + '\'')));
	}

	/**
	 * Generate node function registration.
	 * 
	 * @param codeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @param node
	 *            the node
	 */
	private void generateNodeFunctionRegistration(StringBuilder codeBuilder, int currentIndent, ADNodeSO node) {
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("nodeDict['");
		codeBuilder.append(node.getLocalId());
		codeBuilder.append("'] = _");
		codeBuilder.append(node.getLocalId());
		codeBuilder.append("\n");
	}

	/**
	 * Creates a pre step that documents the ADOperationCall or TestFlowCall before it is actually called.
	 *
	 * @param codeBuilder
	 *            the code builder
	 * @param node
	 *            the node
	 * @param currentIndent
	 *            the current indent
	 */
	private void generateDocumentNodeInReportOperationCall(StringBuilder codeBuilder, ADNodeSO node, int currentIndent) {

		// the document flag controls whether the step is documented in the report
		if (node.isDocumentStepInReport() || node instanceof ADOperationCallNodeSO
				|| node instanceof ADTestFlowNodeSO) {
			String nodeText = "node" + node.getLocalId();
			String calledClassOrFlowId = null;
			String calledOperationId = null;

			if (node instanceof ADOperationCallNodeSO) {
				calledClassOrFlowId = ((ADOperationCallNodeSO) node).getClazzId();
				calledOperationId = ((ADOperationCallNodeSO) node).getOperationId();
			} else if (node instanceof ADTestFlowNodeSO) {
				calledClassOrFlowId = ((ADTestFlowNodeSO) node).getTestFlowId();
			}

			generateDocumentInReportCall(codeBuilder, currentIndent, node.isDocumentStepInReport(), false, nodeText,
					IdUtil.asPO(calledClassOrFlowId), calledOperationId);
		}
	}
}
