package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.local.ModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.VersionConfigAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.devel.IdUtilSO;
import de.vw.exam.server.data.design.so.sd.SDAltNextSO;
import de.vw.exam.server.data.design.so.sd.SDAltSO;
import de.vw.exam.server.data.design.so.sd.SDBreakSO;
import de.vw.exam.server.data.design.so.sd.SDCatchSO;
import de.vw.exam.server.data.design.so.sd.SDContainerStepSO;
import de.vw.exam.server.data.design.so.sd.SDEmptyStepSO;
import de.vw.exam.server.data.design.so.sd.SDFinallySO;
import de.vw.exam.server.data.design.so.sd.SDForSO;
import de.vw.exam.server.data.design.so.sd.SDGuardStepSO;
import de.vw.exam.server.data.design.so.sd.SDLifelineSO;
import de.vw.exam.server.data.design.so.sd.SDOperationCallSO;
import de.vw.exam.server.data.design.so.sd.SDReturnSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.so.sd.SDStepSO;
import de.vw.exam.server.data.design.so.sd.SDTestFlowRefSO;
import de.vw.exam.server.data.design.so.sd.SDTrySO;
import de.vw.exam.server.data.design.so.sd.SDWhileSO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ImportKind;
import de.vw.exam.server.generator.subgenerator.api.util.OperationCallInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.ExpressionParserUtil;
import de.vw.exam.shared.common.util.RichTextConverter;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Set;

import javax.swing.text.BadLocationException;

import org.eclipse.emf.common.util.EList;

/**
 * Generates sequence diagram specific stuff in a Python code generator
 * 
 *
 */
public class SequenceGenerator extends FlowGenerator {

	/**
	 * 
	 * An enumeration expressing which form a block with catch blocks and a
	 * finally block can have: (1) NONE (2) TRY_CATCH (3)
	 * TRY_CATCH_FINALLY (4) TRY_FINALLY
	 * 
	 */
	static public enum ExceptionBlock {
		NONE, TRY_CATCH, TRY_CATCH_FINALLY, TRY_FINALLY
	};

	private SDSequenceDiagramSO sequenceDiagramSO;
	private String outInoutPrmsListStr;
	/** Imports required to generate calling operations. */
	private Set<ImportInfo> imports;
	private StringBuilder codeBuilder;

	/**
	 * C'tor.
	 * 
	 * @param theModelAPI
	 *            the model API to be used
	 * @param theVersionConfigAPI
	 *            the version configuration API to be used
	 * @param theIndentSize
	 *            the indent size
	 * @param theParentDetailPO
	 *            the detail of the parent element
	 * @param theParentClassPO
	 *            the parent class or <code>null</code> if the parent is a top
	 *            level flow
	 */
	public SequenceGenerator(ModelAPILocal theModelAPI,
			VersionConfigAPILocal theVersionConfigAPI, int theIndentSize,
			int theMaxLineWidth, XmElementDetailPO theParentDetailPO,
			XmElementVersionPO theParentClassPO) {

		super(theModelAPI, theVersionConfigAPI, theIndentSize, theMaxLineWidth,
				theParentDetailPO, theParentClassPO);
	}

	/**
	 * The main entry to generate the code into the given code builder.
	 * 
	 * @param theSequenceDiagramSO
	 *            the current sequence diagram
	 * @param theImports
	 *            the already gathered imports(Python modules)
	 * @param theCodeBuilder
	 *            the code builder
	 * @param currentIndent
	 *            the current indent
	 * @throws AbortActionException 
	 */
	public void generateSequence(
			SDSequenceDiagramSO theSequenceDiagramSO,
			StringBuilder theCodeBuilder, String theOutInoutPrmsListStr,
			int currentIndent, Set<ImportInfo> theImports)
			throws AbortActionException {

		this.sequenceDiagramSO = theSequenceDiagramSO;
		this.codeBuilder = theCodeBuilder;
		this.outInoutPrmsListStr = theOutInoutPrmsListStr;
		this.imports = theImports;

		SDReturnSO rootStep = this.sequenceDiagramSO.getRootStep();

		if (rootStep != null) {
			generateSdHeader(currentIndent);
			generateStep(currentIndent, rootStep.isCommentedOut(), rootStep);
		}
	}

	/**
	 * Generates any one of the sequence diagram steps. To do this it switches
	 * according to the actual instance type of the given step
	 * 
	 * @param indent
	 *            the indent to use for the string builder
	 * @param isContainerStepCommentedOut
	 *            the information whether the parent statement is commented out
	 * @param stepToGenerate
	 *            the step to generate in this iteration
	 * @throws AbortActionException 
	 */
	private void generateStep(int indent, boolean isContainerStepCommentedOut,
			SDStepSO stepToGenerate) throws AbortActionException {
		int currentIndent = indent;

		final boolean isStepCommentedOut = isContainerStepCommentedOut
				|| stepToGenerate.isCommentedOut();

		String stepText = stepToGenerate.getStepText();
		if (!stepText.isEmpty()) {
			try {
				stepText = new RichTextConverter().getPlainTextNonNull(stepText);
			} catch (BadLocationException e) {
				LOGGER.error(LogCode.ERR_MISSION_PROCESSING_RICHTEXT, e,
						"Invalid rich text at position %d:\n%s",
						e.offsetRequested(), stepToGenerate.getStepText());
				stepText = "<invalid rich text>";
			}
			// The step text is emitted as a Python comment, wrapped to the maximum line width
			StringBuilder brokenStepText = PythonCodeGeneratorAbstractBase.breakLines(stepText,
							currentIndent, getIndentSize(), '#',  getIndentSize(), getMaxLineWidth());
			codeBuilder.append(brokenStepText);
			codeBuilder.append('\n');
		}

		String flowItemID =	GeneratorCommonConventions.assembleFlowItemID(
						getParentDetailPO().getUuid(),
						stepToGenerate.getLocalId());
		PythonCodeGeneratorAbstractBase.generateDebuggerMarker(codeBuilder,
						flowItemID, currentIndent, getIndentSize(), null);

		if (stepToGenerate instanceof SDOperationCallSO) {
			SDOperationCallSO opCall = (SDOperationCallSO) stepToGenerate;
			generateDocumentStepInReportOperationCall(stepToGenerate,
					currentIndent, isContainerStepCommentedOut);

			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

			SDLifelineSO calledLifeLine = opCall.getTargetLifeline();
			assert (calledLifeLine != null) : stepToGenerate.getLocalId();
			IElement calledClass = getModelAPI().getElementById(
					IdUtil.asPO(calledLifeLine.getClazz()));

			OperationCallInfo opCallInfo = new OperationCallInfo(opCall,
					getParentDetailPO().getElementVersion(), calledClass);

			generateOperationCall(opCallInfo, codeBuilder, currentIndent,
					imports);

		} else if (stepToGenerate instanceof SDTestFlowRefSO) {
			SDTestFlowRefSO testFlowRef = (SDTestFlowRefSO) stepToGenerate;

			generateDocumentStepInReportOperationCall(stepToGenerate,
					currentIndent, isContainerStepCommentedOut);

			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());
			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

			IElement calledTestFlow = getModelAPI().getElementById(
					IdUtil.asPO(testFlowRef.getTestFlow()));

			String useCasePythonModule = GeneratorCommonConventions
					.uuidToPythonModuleName(calledTestFlow.getUuid());

			codeBuilder.append(useCasePythonModule);
			codeBuilder.append(".");
			codeBuilder.append("testFlow");
			codeBuilder.append("(callID, '");
			String localCallId = CallIDUtil.getCallId(getParentDetailPO().getUuid(), stepToGenerate.getLocalId());
	        codeBuilder.append(localCallId);
			codeBuilder.append("')\n");

			imports.add(new ImportInfo(useCasePythonModule));

		} else if (stepToGenerate instanceof SDContainerStepSO) {
			generateContainerStep(currentIndent, isContainerStepCommentedOut,
					(SDContainerStepSO) stepToGenerate);

		} else if (stepToGenerate instanceof SDEmptyStepSO) {
			generateDocumentStepInReportOperationCall(stepToGenerate,
					currentIndent, isContainerStepCommentedOut);
		}
	}

	/**
	 * Generates all of the sequence diagram step elements that out of which
	 * consisting of other sequence diagram step elements.
	 * 
	 * @param indent
	 *            the indent to use for the string builder
	 * @param isContainerStepCommentedOut
	 *            the information whether the parent statement is commented out
	 * @param containerStep
	 *            the step to generate in this iteration
	 * @throws AbortActionException 
	 */
	private void generateContainerStep(int indent,
			boolean isContainerStepCommentedOut,
			SDContainerStepSO containerStep) throws AbortActionException {

		int currentIndent = indent;
		final boolean isStepCommentedOut = isContainerStepCommentedOut
				|| containerStep.isCommentedOut();

		if (containerStep instanceof SDTrySO) {
			SDTrySO tryBlock = (SDTrySO) containerStep;

			generateDocumentStepInReportOperationCall(tryBlock, currentIndent,
					isContainerStepCommentedOut);

			generateTryLine(currentIndent, isStepCommentedOut);

			boolean uncommentedCatchExists = false;
			for (SDCatchSO catchBlock : tryBlock.getCatch()) {
				uncommentedCatchExists |= !catchBlock.isCommentedOut();
			}

			// An inner try block is needed when there are catch blocks and a
			// finally block
			boolean innerTryIndented = false;
			if ((tryBlock.getCatch().size() > 0) && (tryBlock.getFinally() != null)) {
				boolean innerTryCommentedOut = isStepCommentedOut
						|| !uncommentedCatchExists
						|| tryBlock.getFinally().isCommentedOut();

				generateTryLine(currentIndent + 1, innerTryCommentedOut);

				if (!innerTryCommentedOut) {
					innerTryIndented = true;
				}
			}

			generateContainedSteps(currentIndent + (innerTryIndented ? 2 : 1),
					isStepCommentedOut, tryBlock);

			SDFinallySO finallyBlock = tryBlock.getFinally();

			for (SDCatchSO catchBlock : tryBlock.getCatch()) {
				boolean isCatchCommentedOut = isStepCommentedOut || catchBlock.isCommentedOut();
								
				generateStep(
						currentIndent + ((finallyBlock == null) || finallyBlock.isCommentedOut()
								|| isStepCommentedOut ? 0 : 1),
								isCatchCommentedOut,
						catchBlock);
			}

			if (finallyBlock != null) {
				boolean isFinallyCommentedOut = isStepCommentedOut || finallyBlock.isCommentedOut();
				
				generateStep(currentIndent, isFinallyCommentedOut, finallyBlock);
			}

		} else if (containerStep instanceof SDFinallySO) {
			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());
			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);
			codeBuilder.append(Statement.FINALLY
					.getFormatStr(ImplementationDiagramType.SD));
			currentIndent++;

			generateContainedSteps(currentIndent, isStepCommentedOut,
					containerStep);

			codeBuilder.append('\n');

			currentIndent--;

		} else if (containerStep instanceof SDForSO) {
			SDForSO forStep = (SDForSO) containerStep;

			generateDocumentStepInReportOperationCall(containerStep,
					currentIndent, isContainerStepCommentedOut);

			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

			String listExpression = StringUtil.lrTrim(forStep
					.getListExpression());
			
			try {
				listExpression = SubGeneratorUtil.replaceLinksByPythonCode(
						getModelAPI(), getVersionConfigAPI(),
						listExpression,	ResolvedLinkKind.ID_BASED, imports).toString();
			} catch (UnallowedLinkTypeException e) {
				throw new RuntimeException(String.format("Invalid Link in %s %s.",
							getParentDetailPO().getElementKind().getName(),
							IdUtilSO.convertLocalId2XML(IdUtilPO.asVAL(getParentDetailPO()), forStep.getLocalId())), e);
			}

			if (listExpression.equals("*")) {
				codeBuilder.append(String.format(
						Statement.WHILE.getFormatStr(ImplementationDiagramType.SD), WORDS.TRUE.getLiteral()));
			} else {
				String[] listExpressionParts = ExpressionParserUtil.getFORLoopGuardConditionParts(listExpression);
								

				String varName = forStep.getVarName();
				
				try {
					varName = SubGeneratorUtil.replaceLinksByPythonCode(
							getModelAPI(), getVersionConfigAPI(),
							varName, ResolvedLinkKind.ID_BASED, imports).toString();
				} catch (UnallowedLinkTypeException e) {
					throw new RuntimeException(String.format("Invalid Link in %s %s.",
								getParentDetailPO().getElementKind().getName(),
								IdUtilSO.convertLocalId2XML(IdUtilPO.asVAL(getParentDetailPO()), forStep.getLocalId())), e);
				}
				
				if (listExpressionParts[0] == "2") {
					codeBuilder.append(String
							.format(Statement.FOR_EACH
									.getFormatStr(ImplementationDiagramType.SD), varName,
									convertToPythonCodeString(listExpressionParts[1])));
				} else if(listExpressionParts[0] == "1") {
					
					// Variable name replaces by placeholders if empty
					String loopVar = StringUtil.nonNullTrim(varName);
					loopVar = loopVar.isEmpty() ? "<missing variable>" : loopVar; 
					
					// Def init value to loop variable name
					String initValue = StringUtil.nonNullTrim(listExpressionParts[1]);
					initValue = initValue.isEmpty() ? loopVar : initValue;

					String limit = StringUtil.nonNullTrim(listExpressionParts[2]);
					limit = limit.isEmpty() ? "<missing limit>" : limit;
					
					// Def increment value
					String increment = StringUtil.nonNullTrim(listExpressionParts[3]);
					increment = increment.isEmpty() ? "1" : increment;

					codeBuilder.append(
						String.format(
							Statement.FOR_TO_STEP.getFormatStr(ImplementationDiagramType.SD),
							loopVar,
							convertToPythonCodeString(initValue),
							convertToPythonCodeString(limit),
							convertToPythonCodeString(increment))
						);

				} else {
					/* BEHAVIOUR AFTER ERROR
					 * In case of an error in the guard condition the for loop
					 * is written as an "each" loop with placeholder texts.
					 */
					codeBuilder.append(
						String.format(
								Statement.FOR_EACH.getFormatStr(ImplementationDiagramType.SD),
														"<invalid guard condition>",
														"-")
						);
				}
								
			}

			currentIndent++;

			generateContainedSteps(currentIndent, isStepCommentedOut,
					containerStep);

			currentIndent--;

		} else if (containerStep instanceof SDGuardStepSO) {
			generateGuardStep(currentIndent, isContainerStepCommentedOut,
					(SDGuardStepSO) containerStep);

		}
	}

	/**
	 * Generates all of the guard sequence diagram step elements.
	 * 
	 * @param indent
	 *            the indent to use for the string builder
	 * @param isContainerStepCommentedOut
	 *            the information whether the parent statement is commented out
	 * @param guardStep
	 *            the step to generate in this iteration
	 * @throws AbortActionException 
	 */
	private void generateGuardStep(int indent,
			boolean isContainerStepCommentedOut, SDGuardStepSO guardStep)
					throws AbortActionException {

		int currentIndent = indent;
		boolean isStepCommentedOut = isContainerStepCommentedOut
				|| guardStep.isCommentedOut();

		String guardCond = StringUtil.nonNull(guardStep.getGuardCondition());

		
		try {
			guardCond = SubGeneratorUtil.replaceLinksByPythonCode(
					getModelAPI(), getVersionConfigAPI(),
					guardCond, ResolvedLinkKind.ID_BASED, imports).toString();
		} catch (UnallowedLinkTypeException e) {
			throw new RuntimeException(String.format("Invalid Link in %s %s.",
						getParentDetailPO().getElementKind().getName(),
						IdUtilSO.convertLocalId2XML(IdUtilPO.asVAL(getParentDetailPO()), guardStep.getLocalId())), e);
		}


		if (guardStep instanceof SDAltSO) {

			guardCond = guardCond.trim();

			generateDocumentStepInReportOperationCall(guardStep,
					currentIndent, isContainerStepCommentedOut);

			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

			codeBuilder.append(String.format(Statement.IF
					.getFormatStr(ImplementationDiagramType.SD), convertToPythonCodeString(guardCond)));

			currentIndent++;

			generateContainedSteps(currentIndent, isStepCommentedOut,
					guardStep);

			currentIndent--;

			EList<SDAltNextSO> altNext = ((SDAltSO) guardStep).getAltNext();
			for (SDAltNextSO sdAltNextSO : altNext) {
				generateStep(currentIndent, isStepCommentedOut, sdAltNextSO);

			}

		} else if (guardStep instanceof SDAltNextSO) {

			guardCond = guardCond.trim();

			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);
						
			if (guardCond.equals("")) {
				/* An empty guard condition means It is an else block condition. */							
				codeBuilder.append(Statement.ELSE.getFormatStr(ImplementationDiagramType.SD));
				
			} else {
				codeBuilder.append(String.format(Statement.ELIF
						.getFormatStr(ImplementationDiagramType.SD), convertToPythonCodeString(guardCond)));				
			}

			currentIndent++;

			generateContainedSteps(currentIndent, isStepCommentedOut,
					guardStep);

			currentIndent--;

		} else if (guardStep instanceof SDBreakSO) {
			guardCond = guardCond.trim();

			generateDocumentStepInReportOperationCall(guardStep,
					currentIndent, isContainerStepCommentedOut);

			if (guardCond.length() > 0) {
				PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

				insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

				codeBuilder.append(String.format(Statement.IF
						.getFormatStr(ImplementationDiagramType.SD), convertToPythonCodeString(guardCond)));

				currentIndent++;
			}

			generateContainedSteps(currentIndent, isStepCommentedOut,
					guardStep);

			codeBuilder.append('\n');
            String flowItemID = GeneratorCommonConventions.assembleFlowItemID(
                    getParentDetailPO().getUuid(), guardStep.getLocalId());
            PythonCodeGeneratorAbstractBase.generateDebuggerMarker(codeBuilder,
                    flowItemID, currentIndent, getIndentSize(), "_s");

			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

			codeBuilder.append(WORDS.BREAK.getLiteral());
			codeBuilder.append('\n');

			if (guardStep != this.sequenceDiagramSO.getRootStep()) {
				codeBuilder.append('\n');
			}

			if (guardCond.length() > 0) {
				currentIndent--;
			}

		} else if (guardStep instanceof SDReturnSO) {
			SDReturnSO returnStep = (SDReturnSO) guardStep;

			guardCond = guardCond.trim();

			generateDocumentStepInReportOperationCall(returnStep,
					currentIndent, isContainerStepCommentedOut);

			if (guardCond.length() > 0) {
				PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

				insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

				codeBuilder.append(String.format(Statement.IF
						.getFormatStr(ImplementationDiagramType.SD), convertToPythonCodeString(guardCond)));

				currentIndent++;
			}

			generateContainedSteps(currentIndent, isStepCommentedOut,
					guardStep);

			ReturnContext retExpContext = new ReturnContext(
					getParentDetailPO(), getVersionConfigAPI());

			generateReturn(codeBuilder, returnStep, retExpContext,
					getParentFlowOrClassPO().getUuid(),
					currentIndent, getIndentSize(), isStepCommentedOut, outInoutPrmsListStr);


			if (returnStep != this.sequenceDiagramSO.getRootStep()) {
				codeBuilder.append('\n');
			}

			if (guardCond.length() > 0) {
				currentIndent--;
			}

		} else if (guardStep instanceof SDCatchSO) {
			guardCond = StringUtil.lrTrim(guardCond);
			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

			// The guard condition holds the exception type and the exception variable
			Pair<String, String> guardParts = ExpressionParserUtil
					.getCatchGuardConditionParts(guardCond);

			codeBuilder.append(WORDS.EXCEPT.getLiteral());

			if (!StringUtil.isEmpty(guardParts.t1)) {
				codeBuilder.append(' ');
				String exceptionType = (guardParts.t1 == null) ? "()" : guardParts.t1.trim();
				codeBuilder.append(exceptionType);
			}
			codeBuilder.append(":\n");

			currentIndent++;

			if (!StringUtil.isEmpty(guardParts.t2)) {

				imports.add(new ImportInfo("sys", ImportKind.UNMAPPED));

				String exceptionVar = (guardParts.t2 == null) ? "" : guardParts.t2.trim();

				PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

				insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

				codeBuilder.append(String.format(
						Statement.LOCAL_VARIABLES_ACCESS
						.getFormatStr(ImplementationDiagramType.SD), exceptionVar));

				codeBuilder.append(" = sys.exc_info()[1]\n");

			}

			generateContainedSteps(currentIndent, isStepCommentedOut,
					guardStep);

			codeBuilder.append('\n');

			currentIndent--;

		} else if (guardStep instanceof SDWhileSO) {

			guardCond = guardCond.trim();

			generateDocumentStepInReportOperationCall(guardStep,
					currentIndent, isContainerStepCommentedOut);

			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

			insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

			codeBuilder.append(String
					.format(Statement.WHILE
							.getFormatStr(ImplementationDiagramType.SD),
							convertToPythonCodeString(guardCond)));

			currentIndent++;

			generateContainedSteps(currentIndent, isStepCommentedOut,
					guardStep);

			currentIndent--;
		}
	}

	/**
	 * Generate the body of a container text element if this container has
	 * elements in it.
	 * 
	 * @param indent
	 *            the indent to use for the string builder
	 * @param isContainerStepCommentedOut
	 *            the information whether the parent statement is commented out
	 * @param containerStep
	 *            the step to inspect the sub elements for
	 * @throws AbortActionException 
	 */
	private void generateContainedSteps(int indent,
			boolean isContainerStepCommentedOut,
			SDContainerStepSO containerStep) throws AbortActionException {

		EList<SDStepSO> childStepList = containerStep.getContainedSteps();
		boolean emptyBlock = true;
		for (SDStepSO childStep : childStepList) {

			generateStep(indent, isContainerStepCommentedOut, childStep);

			if (childStep.isCommentedOut() && !isContainerStepCommentedOut) {
				continue;
			}
			if (childStep instanceof SDEmptyStepSO) {
				continue;
			}
			emptyBlock = false;
		}

		if (emptyBlock && !(containerStep instanceof SDReturnSO)
				&& !(containerStep instanceof SDBreakSO)) {
			PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, indent, getIndentSize());
			insertCommentIfNeccessary(codeBuilder, isContainerStepCommentedOut);
			codeBuilder.append(WORDS.PASS.getLiteral());
			codeBuilder.append('\n');
		}
	}

	/**
	 * Generates the try statement.
	 * 
	 * @param currentIndent
	 *            the current indent
	 * @param isStepCommentedOut
	 *            the information whether the parent statement is commented out
	 */
	private void generateTryLine(int currentIndent, boolean isStepCommentedOut) {
		PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());

		insertCommentIfNeccessary(codeBuilder, isStepCommentedOut);

		codeBuilder.append(Statement.TRY
				.getFormatStr(ImplementationDiagramType.SD));

	}

	/**
	 * Generate a report call of type operation call only if necessary. Means
	 * only if this step is to be documented in the report or is an operation
	 * call or a test flow reference.
	 * 
	 * @param step
	 *            the step to inspect for documentation
	 * @param currentIndent
	 *            the current indent we are
	 * @param isContainerStepCommentedOut
	 *            the information whether the parent statement is commented out
	 */
	private void generateDocumentStepInReportOperationCall(SDStepSO step,
			int currentIndent, boolean isContainerStepCommentedOut) {
		if (step.isDocumentStepInReport()
				|| (step instanceof SDOperationCallSO)
				|| (step instanceof SDTestFlowRefSO)) {

			String stepText = step.getStepText();

			String calledClassOrFlowId = null;
			String calledOperationId = null;

			if (step instanceof SDOperationCallSO) {
				calledClassOrFlowId = ((SDOperationCallSO) step)
						.getTargetLifeline().getClazz();
				calledOperationId = ((SDOperationCallSO) step).getOperation();
			} else if (step instanceof SDTestFlowRefSO) {
				calledClassOrFlowId = ((SDTestFlowRefSO) step).getTestFlow();
			}

			generateDocumentInReportCall(codeBuilder, currentIndent,
					step.isDocumentStepInReport(), 
					isContainerStepCommentedOut || step.isCommentedOut(), stepText, IdUtil
							.asPO(calledClassOrFlowId), calledOperationId);
		}

	}

	/**
	 * Generates the sequence diagram header.
	 * 
	 * @param currentIndent
	 *            the current indent
	 */
	private void generateSdHeader(int currentIndent) {

		PythonCodeGeneratorAbstractBase.appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("localVars");
		codeBuilder.append(" = ");
		codeBuilder.append(WORDS.DICT.getLiteral());
		codeBuilder.append("(");
		codeBuilder.append("locals()");
		codeBuilder.append(")\n");

		codeBuilder.append("\n");
	}

	final private static ExamLogger LOGGER = ExamLogger.getLogger(SequenceGenerator.class);

}
