/*
 * Generates, for a test composition, a name operation and a testCaseComposition() function. Its
 * body holds one cTH.setComposition call for each call node in the composition tree that has a
 * parameter set. The tree is walked depth-first, each node before its subcalls, and every node's
 * address is its call ID joined onto its ancestors' addresses. If no node has a parameter set, the
 * body is "pass" so the Python function stays valid.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.cp.CPCompositionSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Set;

/**
 * Generator for test composition
 */
public class PythonCodeGeneratorTestComposition extends PythonCodeGeneratorForElementKindBase {

	public PythonCodeGeneratorTestComposition() {
		super(ElementKind.TEST_COMPOSITION);
	}

	@Override
	public void generateCode(
			final IElement element,
			final StringBuilder codeBuilder,
			final int indent,
			final Set<ImportInfo> imports)
					throws AbortActionException {

		int currentIndent = indent;

		getModelAPI().findElementsRelatedFrom(IdUtilElement.asPOList0(element),
				RelationKind.COMPOSITION_USES_PARAMETER_SET.getSingleton(), null, false);

		// Add name operation
		generateNameOperation(codeBuilder, element.getVersion(), currentIndent, imports);

		// Method signature
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.DEF.getLiteral());
		codeBuilder.append(' ').append("testCaseComposition").append("():\n");
		currentIndent++;

		final IFullNameFetcher fullName =
				new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(), element);
		final CPCompositionSO compositionSO = SOGetterSetter.getCompositionSO(
				fullName,
				element.getDetail());

		// The returned count tells whether any statement was written; a zero count means the def
		// would otherwise have no body.
		final int numCompositionsGenerated = generateCompositions(codeBuilder, compositionSO, currentIndent);
		if (numCompositionsGenerated == 0) {
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append(WORDS.PASS.getLiteral()).append('\n');
		}
	}

	private int generateCompositions(
			final StringBuilder codeBuilder,
			final CPCompositionSO compositionSO,
			final int currentIndent) {

		// The root starts with a null caller id, so its global id is just its own call ID.
		return generateCompositions(codeBuilder, compositionSO.getRoot(), null, currentIndent);
	}

	private int generateCompositions(
			final StringBuilder codeBuilder,
			final CPCallSO callSO,
			final String callerCallID,
			final int currentIndent) {

		int result = 0;

		// A missing node adds nothing. Otherwise the global id is the call ID at the root, or the
		// caller's global id joined by CallIDUtil.concatenate, so a subcall under the root gets
		// root and subcall IDs combined.
		if (callSO == null) {
			return result;
		}

		// Determine "address" of call
		final String globalCallId = callerCallID == null ?
				callSO.getCallID() :
				CallIDUtil.concatenate(callerCallID, callSO.getCallID());

		// Generate 'setComposition' call
		if (!StringUtil.isEmpty(callSO.getParameterSetId())) {
			// The parameter set id is converted to a PO id and its element is loaded to obtain the
			// UUID that names its Python module.
			final IElement parameterSetElement =
					getModelAPI().getElementById(IdUtil.asPO(callSO.getParameterSetId()));
			assert parameterSetElement != null : callSO.getCallID();

			appendIndent(codeBuilder, currentIndent, getIndentSize());
			// Emits a line like cTH.setComposition("<globalCallId>", "<parameterSetModule>") and
			// counts it.
			codeBuilder.append("cTH").append(".").append("setComposition").append("(\"")
			.append(globalCallId).append("\", \"")
			.append(GeneratorCommonConventions.uuidToPythonModuleName(parameterSetElement.getUuid()))
			.append("\")");
			codeBuilder.append('\n');
			result++;
		}

		// Iterate subcalls
		for (final CPCallSO subCallSO : callSO.getCalled()) {
			// Subcalls get this node's global id as their prefix; nodes without a parameter set
			// still recurse, so deeper assignments are kept, and the sum equals all setComposition
			// lines in the subtree.
			result += generateCompositions(codeBuilder, subCallSO, globalCallId, currentIndent);
		}

		return result;
	}
}
