/*
 * Generates Python for test flow elements: an isDefaultDocumentStepInReport operation, name and
 * description operations, a main() for main flows, and a testFlow(callerCallID, callID) function.
 * That function starts with cTH.initTestFlow and then holds activity-diagram or sequence-diagram
 * code. For activity diagrams, node code and the activity loop are emitted before the def, and the
 * same ActivityGenerator later writes the body. Relations and their target elements are loaded
 * once at the start, and main flows reuse them to find parameter-table parents for the trailing
 * parameter table. Imports from activity and table generation collect in tmpImports and are merged
 * at the end.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.RelationKindUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * Generator for test flow
 */
public class PythonCodeGeneratorTestFlow extends PythonCodeGeneratorForElementKindBase {

	/**
	 * {@link RelationKind}s which require being preloaded.
	 */
	public static final EnumSet<RelationKind> REALTIONS_TO_PRELOAD = CollectionUtil.union(
			RelationKindUtil.TEST_FLOW_REFERS_ANY,
			RelationKind.PARAMETER_TABLE_INHERITANCE);

	public PythonCodeGeneratorTestFlow() {
		super(ElementKindUtil.TEST_FLOW_KINDS);
	}

	@Override
	public void generateCode(
			final IElement element,
			final StringBuilder codeBuilder,
			final int indent,
			final Set<ImportInfo> imports) throws AbortActionException {

		// One relation query and one batch element fetch cover every preloaded kind; the resulting
		// map is queried later for parameter-table inheritance parents.
		final List<XmElementRelationPO> preloadedRelationPOs = getVersionConfigAPI().findRelationsFrom(
				CallerContext.getSessionIdWithModel(), element.getVersion().getId(), REALTIONS_TO_PRELOAD);
		final Map<Long, IElement> preloadedElementPOs = getModelAPI().getElementsById(
				IdUtilPO.toAsPOSet1(preloadedRelationPOs),
				null,
				true);

		int currentIndent = indent;

		final Set<ImportInfo> tmpImports = new HashSet<ImportInfo>();

		// The attribute isDefaultDocumentStepInReport()
		generateIsDefaultDocumentInReportOperation(codeBuilder, currentIndent, element);

		// Add name and description operation
		generateNameAndDescriptionOperations(codeBuilder, element.getVersion(), currentIndent, imports);

		// Add main if necessary
		generateOperationMain(element, codeBuilder, currentIndent);

		// Generate call if possible
		final IFullNameFetcher fullName =
				new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(), element);
		ADActivityDiagramSO adSO = null;
		SequenceGenerator sequenceGenerator = null;
		ActivityGenerator activityGenerator = null;

		// Every kind handled here is expected to carry an XmAbstractFlowPO detail, since the cast
		// is unconditional.
		final XmAbstractFlowPO xmAbstractFlowPO = (XmAbstractFlowPO)element.getDetail();
		// The activity generator is created before the def because its node code and loop go at
		// the outer indent; it is kept so the switch below can emit the main code with the same
		// instance.
		if (xmAbstractFlowPO.getImplementedAs() == XmImplementedAsKind.ACTIVITY_DIAGRAM) {
			adSO = SOGetterSetter.getActivityDiagramSO(fullName, xmAbstractFlowPO);
			activityGenerator = new ActivityGenerator(
					getModelAPI(),
					getVersionConfigAPI(),
					getIndentSize(),
					getMaxLineLength(),
					adSO,
					xmAbstractFlowPO,
					null);

			// Generate node code and activity loop
			activityGenerator.generateNodeCodeAndActivityLoop(
					codeBuilder,
					currentIndent,
					tmpImports);
		}

		// Method signature
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.DEF.getLiteral()).append(' ').append("testFlow")
		.append("(callerCallID, callID):\n");
		currentIndent++;

		generateTestFlowEntry(codeBuilder, currentIndent, element);

		switch (xmAbstractFlowPO.getImplementedAs()) {
		case ACTIVITY_DIAGRAM:
			// The earlier branch sets activityGenerator under the same ACTIVITY_DIAGRAM condition.
			Assert.isNotNull(activityGenerator);

			activityGenerator.generateMainCode(codeBuilder, adSO, currentIndent, getIndentSize(), tmpImports);

			// Add call to deinitialize the test flow
			generateTestFlowExit(codeBuilder, currentIndent, getIndentSize(), false);
			break;
		case SEQUENCE_DIAGRAM:
			final SDSequenceDiagramSO sequenceDiagramSO = SOGetterSetter.getSequenceDiagramSO(fullName,
					xmAbstractFlowPO);
			sequenceGenerator = new SequenceGenerator(
					getModelAPI(),
					getVersionConfigAPI(),
					getIndentSize(),
					getMaxLineLength(),
					xmAbstractFlowPO,
					null);
			// The sequence generator writes its imports straight into the caller's set rather than
			// tmpImports.
			sequenceGenerator.generateSequence(
					sequenceDiagramSO,
					codeBuilder,
					"",
					currentIndent,
					imports);
			break;
		// For any other implementation kind, testFlow contains only the entry call.
		default:
			break;
		}

		codeBuilder.append('\n');
		--currentIndent;

		// Generate parameter table (only for main flow.)
		if (ElementKindUtil.MAIN_FLOW_KINDS.contains(xmAbstractFlowPO.getElementKind())) {
			final Collection<IElement> parents = new ArrayList<IElement>();
			for (final XmElementRelationPO preloadedRelation : preloadedRelationPOs) {
				if (preloadedRelation.getId().getRelationType() == RelationKind.PARAMETER_TABLE_INHERITANCE) {
					final IElement parent = preloadedElementPOs.get(IdUtilPO.toAsPO(preloadedRelation));
					parents.add(parent);
				}
			}

			final PythonCodeGeneratorParameterTable generatorParameterTable =
					new PythonCodeGeneratorParameterTable();
			generatorParameterTable.generateCommonCode(
					new GenerateParameters(codeBuilder, currentIndent, tmpImports, element),
					parents);
		}

		// Imports gathered by the activity and parameter-table generation reach the caller only
		// here.
		imports.addAll(tmpImports);
	}

	/**
	 * Emits main(parameterVariantName = None) only for abstract main flow kinds. For legacy kinds
	 * the composition module name is searched among historic TEST_COMPOSITION children; for other
	 * kinds it stays null, so the init call passes the variant name instead. After the init call,
	 * main runs testFlow from the root call ID.
	 */
	protected void generateOperationMain(
			final IElement element,
			final StringBuilder code,
			final int indent) {

		// only for main test flows, check if init main flow exists
		if (ElementKindUtil.ABSTRACT_MAIN_FLOW_KINDS.contains(element.getElementKind())) {

			// signature for main flows
			int currentIndent = indent;
			final boolean isLegacyMainFlow =
					ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(element.getElementKind());

			appendIndent(code, currentIndent, getIndentSize());
			code.append(WORDS.DEF.getLiteral()).append(' ').append("main").append("(parameterVariantName = None):\n");
			currentIndent++;

			//
			// legacy: we need to find the composition manually, and mark it as ambiguous if there are several
			//
			String compositionModuleName = null;
			// The placeholder remains when no child is found. The first child's UUID fixes the
			// module name, and any later different UUID switches to the ambiguous placeholder:
			// children A, A yield A's module, while A, B yield ambiguous.
			if (isLegacyMainFlow) {
				compositionModuleName = "<testCaseComposition missing>";

				// find out what's the single unique test composition called in this test case
				String testCompositonUUID = null;
				for (final XmElementVersionPO compPO : getVersionConfigAPI().findHistoricChildren(
						CallerContext.getCurrentSessionIdWithModel(), element.getPOId(),
						ElementKind.TEST_COMPOSITION.getSingleton())) {

					if (testCompositonUUID == null) {
						testCompositonUUID = compPO.getUuid();
						compositionModuleName = GeneratorCommonConventions.uuidToPythonModuleName(
								testCompositonUUID);
					} else if (!testCompositonUUID.equals(compPO.getUuid())) {
						compositionModuleName = "<testCaseComposition ambiguous>";
					}
				}
			}

			//
			// enter main method depending on available methods
			//
			appendIndent(code, currentIndent, getIndentSize());
			// The generated code calls initMainFlow when the test handler object has it and falls
			// back to initTestCase otherwise, with identical arguments.
			code.append("if hasattr(cTH, 'initMainFlow'):\n");
			currentIndent++;
			generateInitMainFlowCall(element, code, currentIndent, "initMainFlow", compositionModuleName);
			currentIndent--;
			appendIndent(code, currentIndent, getIndentSize());
			code.append(Statement.ELSE.getFormatStr(null));
			currentIndent++;

			generateInitMainFlowCall(element, code, currentIndent, "initTestCase", compositionModuleName);

			currentIndent--;

			appendIndent(code, currentIndent, getIndentSize());
			// Emits testFlow('', '<root call id>') back at main's body indent, after the if/else.
			code.append("testFlow").append("('', '")
					.append(CallIDUtil.ROOT_CALL_ID).append("')\n\n");

			currentIndent--;
		}
	}

	/**
	 * Writes "cTH.<initMethodName>(_getFullQualifiedName_(), '<module>')" when a composition
	 * module name is given, otherwise "cTH.<initMethodName>(_getFullQualifiedName_(), None, False,
	 * parameterVariantName)".
	 */
	protected void generateInitMainFlowCall(
			final IElement element,
			final StringBuilder code,
			final int indent,
			final String initMethodName,
			final String compositionModuleName) {

		appendIndent(code, indent, getIndentSize());
		// assuming the TH has the method
		code.append("cTH.").append(initMethodName).append("(").append("_getFullQualifiedName_()").append(", ");

		if (compositionModuleName != null) {
			code.append("'").append(compositionModuleName).append("'");
		} else {
			// last call param is "parameterVariantName"
			code.append("None, False, parameterVariantName");
		}
		code.append(")\n");
	}

	/**
	 * A debugger marker precedes the operation, whose value is the flow's flag rendered as a
	 * Python boolean literal via WORDS.fromBoolean.
	 */
	protected void generateIsDefaultDocumentInReportOperation(
			final StringBuilder codeBuilder,
			final int currentIndent,
			final IElement element) {

		// Generate the step is default document in report attribute.
		generateDebuggerMarker(codeBuilder, null, currentIndent, getIndentSize(), null);
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(
				String.format(
						Statement.IS_DEFAULT_DOCUMENT_STEP_IN_REPORT_OPERATION.getFormatStr(null),
						WORDS.fromBoolean(((XmAbstractFlowPO)element.getDetail()).isDefaultDocumentStepInReport()).getLiteral()));
		codeBuilder.append("\n");
	}

	/**
	 * Emits a debugger marker and then callID = cTH.initTestFlow(callerCallID, callID,
	 * "<flowModule>", _getFullQualifiedName_()), so the rest of testFlow uses the id returned by
	 * initTestFlow.
	 */
	protected void generateTestFlowEntry(
			final StringBuilder codeBuilder,
			final int currentIndent,
			final IElement element) {

		// Initialize test flow and set parameters
		generateDebuggerMarker(codeBuilder, null, currentIndent, getIndentSize(), null);
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("callID").append(" = ")
				   .append("cTH").append(".").append("initTestFlow").append("(")
				   .append("callerCallID").append(", ")
				   .append("callID").append(", \"")
				   .append(GeneratorCommonConventions.uuidToPythonModuleName(element.getUuid())).append("\", ")
				   .append("_getFullQualifiedName_()").append(")\n\n");
	}

	/**
	 * Static with an explicit indent size so it can be called without an instance; with
	 * commentedOut true the line starts with '#', so Python ignores the deinit call.
	 */
	public static void generateTestFlowExit(
			final StringBuilder codeBuilder,
			final int currentIndent,
			final int indentSize,
			final boolean commentedOut) {

		codeBuilder.append('\n');
		generateDebuggerMarker(codeBuilder, null, currentIndent, indentSize, null);
		appendIndent(codeBuilder, currentIndent, indentSize);
		if (commentedOut) {
			codeBuilder.append('#');
		}
		codeBuilder.append("cTH").append(".")
				   .append("deinitTestFlow").append("()\n");
	}
}
