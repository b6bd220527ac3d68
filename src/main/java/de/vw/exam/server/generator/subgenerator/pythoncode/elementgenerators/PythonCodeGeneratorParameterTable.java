package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.so.pt.PTClassificationValueSO;
import de.vw.exam.server.data.design.so.pt.PTParameterTableSO;
import de.vw.exam.server.data.design.so.pt.PTValueSO;
import de.vw.exam.server.data.design.so.pt.PTVariantSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ImportKind;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Syntax;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.NumberUtil;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.basetypes.devel.RelationKindUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class PythonCodeGeneratorParameterTable extends PythonCodeGeneratorForElementKindBase {

	public static final EnumSet<RelationKind> REALTIONS_TO_PRELOAD = CollectionUtil.union(RelationKindUtil.PARAMETER_TABLE_PO_REFERS_ANY,
			RelationKind.PARAMETER_TABLE_INHERITANCE);

	private static final String PASS_THROUGH_ARG = "passThrough";

	public PythonCodeGeneratorParameterTable() {
		super(ElementKind.PARAMETER_TABLE.getSingleton());
	}

	/**
	 * Generates the code for a parameter table.
	 */
	@Override
	public void generateCode(IElement element, StringBuilder codeBuilder, int currentIndent, Set<ImportInfo> imports)
			throws AbortActionException {
		List<XmElementRelationPO> preloadedRelationPOs = getVersionConfigAPI()
				.findRelationsFrom(CallerContext.getCurrentSessionIdWithModel(), IdUtilElement.asVersion(element), REALTIONS_TO_PRELOAD);
		Map<Long, IElement> preloadedElementPOs = getModelAPI().getElementsById(IdUtilPO.toAsPOSet1(preloadedRelationPOs), null, true);
		Collection<IElement> parents = new ArrayList<IElement>();
		for (XmElementRelationPO preloadedRelation : preloadedRelationPOs) {
			if (preloadedRelation.getId().getRelationType() == RelationKind.PARAMETER_TABLE_INHERITANCE) {
				// Parents of interest
				// The elements are PO's as we have chosen to preload them in the preloadedRelationPOs
				IElement parent = preloadedElementPOs.get(IdUtilPO.toAsPO(preloadedRelation));
				parents.add(parent);
			}
		}
		// generate the operations for naming the parametertable and its parametervariants
		generateNameAndDescriptionOperations(codeBuilder, element.getVersion(), currentIndent, imports);

		generateCommonCode(new GenerateParameters(codeBuilder, currentIndent, imports, element), parents);
	}

	/**
	 * Generates the common parts of the parametertable gen and the inh gen.
	 */
	public void generateCommonCode(GenerateParameters generateParameters, Collection<IElement> parents) throws AbortActionException {
		int currentIndent = generateParameters.indent;

		// Generate section: LoadParameterVariant
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateParameters.codeBuilder.append('#');
		generateParameters.codeBuilder.append("LoadParameterVariant:\n\n");

		// Generate loading of parametervariant of all parents
		generateLoadParameterVariantOperation(generateParameters, parents);

		generateParameters.codeBuilder.append('\n');
		generateLoadParamVariantWithDefaultsOperation(generateParameters);

		generateParameters.codeBuilder.append('\n');
		// Generate section: ParameterVariants
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateParameters.codeBuilder.append('#');
		generateParameters.codeBuilder.append("ParameterVariants:\n\n");

		// the Capture-Methods for each ParameterVariant
		IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(), generateParameters.element);
		PTParameterTableSO parameterTableSO = getParameterTableSO(fullName, generateParameters.element);
		List<PTVariantSO> parameterVariants = parameterTableSO.getVariants().stream().sorted(new Comparator<PTVariantSO>() {

			private NumberUtil.IntegerOrNullComparator intComp = new NumberUtil.IntegerOrNullComparator(true);
			private StringUtil.StringOrNullComparator strComp = new StringUtil.StringOrNullComparator(true);

			@Override
			public int compare(@Nullable PTVariantSO pv1, @Nullable PTVariantSO pv2) {
				int result = intComp.compare(pv1.getExecutionOrder(), pv2.getExecutionOrder());
				if (result == 0) {
					result = strComp.compare(pv1.getName(), pv2.getName());
				}
				return result;
			}

		}).collect(Collectors.toList());
		for (PTVariantSO parameterVariant : parameterVariants) {
			generateParameterVariantOperation(new GenerateParameters(generateParameters.codeBuilder, currentIndent, generateParameters.imports,
					generateParameters.element), parameterVariant);
			generateParameters.codeBuilder.append("\n");
		}
	}

	protected void generateLoadParamVariantWithDefaultsOperation(GenerateParameters generateParameters) {
		int currentIndent = generateParameters.indent;

		generateLoadParameterVariantOperationDefinition(new GenerateParameters(generateParameters, currentIndent), "loadParameterVariantWithDefaults");

		currentIndent += 1;
		// set and reset parameter values to <default>
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateLoadParameterVariantCall('\'' + Syntax.getParameterVariantPythonName("<default>") + '\'',
				generateParameters.codeBuilder);
		generateParameters.codeBuilder.append('\n');

		// load the requested Parametervariant and return its result
		String paramVariantNameExpression = "parameterVariantName";
		StringBuilder tmpCodeBuilder = new StringBuilder();
		generateLoadParameterVariantCall(paramVariantNameExpression, tmpCodeBuilder);
		generateReturnStatement(generateParameters.codeBuilder, currentIndent, tmpCodeBuilder.toString());

		currentIndent -= 1;
	}

	/**
	 * Generates the Operation which loads a parameter variant for the current Parametertable.
	 * 
	 * @param generateParameters
	 *            The Generator parameters
	 */
	protected void generateLoadParameterVariantOperation(GenerateParameters generateParameters, Collection<IElement> parents) {
		int currentIndent = generateParameters.indent;

		generateLoadParameterVariantOperationDefinition(new GenerateParameters(generateParameters, currentIndent), "loadParameterVariant");
		currentIndent += 1;
		// Load parameter variant for all parents
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateParameters.codeBuilder.append("result = False\n");
		for (IElement parent : parents) {
			String parentPythonModule = GeneratorCommonConventions.uuidToPythonModuleName(parent.getUuid());
			generateParameters.imports.add(new ImportInfo(parentPythonModule));
			// Call the parent's loadParameterVariant
			String paramVariantNameExpression = "parameterVariantName";

			appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
			generateParameters.codeBuilder.append("result |= ");
			generateParameters.codeBuilder.append(parentPythonModule);
			generateParameters.codeBuilder.append('.');
			generateLoadParameterVariantCall(paramVariantNameExpression, generateParameters.codeBuilder);
			generateParameters.codeBuilder.append('\n');
		}
		// Operation: Generate try
		currentIndent = generateTryStatement(generateParameters.codeBuilder, currentIndent);

		// Generate dynamic parameter variant operation call: pvo = getattr(sys.modules[__name__], 'paramVariant_' + parameterVariantName); pvo(passThrough)
		// Returns whether the Variant was found
		generateDynamicParameterVariantOperationCall(new GenerateParameters(generateParameters, currentIndent), "'paramVariant_' + parameterVariantName");
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateParameters.codeBuilder.append("result |= True\n");

		currentIndent -= 1;
		// Operation: Generate Except AttributeError
		currentIndent = generateExceptStatement(generateParameters.codeBuilder, currentIndent, "AttributeError");

		// Operation: Generate pass and return
		generatePassStatement(generateParameters.codeBuilder, currentIndent);
		currentIndent -= 1;
		generateReturnStatement(generateParameters.codeBuilder, currentIndent, "result");

		currentIndent -= 1;
	}

	/**
	 * Generates the definition of the Operation which loads a parameter variant for the current Parametertable.
	 * 
	 * @param generateParameters
	 *            The Generator parameters
	 */
	protected void generateLoadParameterVariantOperationDefinition(GenerateParameters generateParameters, String loadOpName) {
		// indent & def & operation name
		appendIndent(generateParameters.codeBuilder, generateParameters.indent, getIndentSize());
		generateParameters.codeBuilder.append(WORDS.DEF.getLiteral());
		generateParameters.codeBuilder.append(' ');
		generateParameters.codeBuilder.append(loadOpName);
		// pars
		generateParameters.codeBuilder.append("(parameterVariantName, ");
		generateParameters.codeBuilder.append(PASS_THROUGH_ARG);
		generateParameters.codeBuilder.append("):\n");
	}

	/**
	 * Generates the call of another parametervariant operation {@code loadParameterVariant(parameterVariantName, passThrough)}.
	 * 
	 * @param paramVariantNameExpression
	 *            The parameter variant name expression
	 * @param codeBuilder
	 *            The StringBuilder to write the code to
	 */
	protected void generateLoadParameterVariantCall(String paramVariantNameExpression, StringBuilder codeBuilder) {
		codeBuilder.append("loadParameterVariant");
		codeBuilder.append('(');
		codeBuilder.append(paramVariantNameExpression);
		codeBuilder.append(", ");
		codeBuilder.append(PASS_THROUGH_ARG);
		codeBuilder.append(')');
	}

	/**
	 * Generates one Parametervariant. Could be Parametervariant 1...N.
	 * 
	 * @param generateParameters
	 *            The Generator parameters
	 */
	protected void generateParameterVariantOperation(GenerateParameters generateParameters, PTVariantSO parameterVariant) throws AbortActionException {
		int currentIndent = generateParameters.indent;

		// Operation definition
		generateParamVariantOperationDefinition(new GenerateParameters(generateParameters, currentIndent), parameterVariant.getName());

		currentIndent += 1;

		// docstring: parametervariant description
		generateMultilineString(generateParameters.codeBuilder, currentIndent, parameterVariant.getDescription());

		// classification as a list of pvcv-ids
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateParameters.codeBuilder.append("classification = [");
		for (PTClassificationValueSO assignedClassificationValue : parameterVariant.getAssignedClassificationValues()) {
			generateParameters.codeBuilder.append(assignedClassificationValue.getId());
			generateParameters.codeBuilder.append(", ");
		}
		generateParameters.codeBuilder.append("]\n");

		// values of the pv
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateParameters.codeBuilder.append("pvData = {\n");

		currentIndent += 1;
		// generate the pv values
		for (PTValueSO ptValueSO : parameterVariant.getValues()) {
			appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
			// entries are keyed by the parameter id
			generateNameValueEntry(new GenerateParameters(generateParameters, currentIndent), parameterVariant.getName(), ptValueSO);
			generateParameters.codeBuilder.append(",\n");
		}
		currentIndent -= 1;
		appendIndent(generateParameters.codeBuilder, currentIndent, getIndentSize());
		generateParameters.codeBuilder.append("}\n");

		// handover to the cTH
		generateCTHHandOver(new GenerateParameters(generateParameters, currentIndent), parameterVariant, "classification", "pvData");

		currentIndent -= 1;
	}

	/**
	 * Generates the definition of the operation of one Parametervariant.
	 * 
	 * @param generateParameters
	 *            the GeneratePrams
	 * @param parameterVariantName
	 *            the name of the pv
	 */
	protected void generateParamVariantOperationDefinition(GenerateParameters generateParameters, String parameterVariantName) {
		// indent & def & operation-name
		appendIndent(generateParameters.codeBuilder, generateParameters.indent, getIndentSize());
		generateParameters.codeBuilder.append(WORDS.DEF.getLiteral());
		generateParameters.codeBuilder.append(' ');
		generateParameters.codeBuilder.append(Syntax.getParameterVariantOperationName(parameterVariantName));
		// params
		generateParameters.codeBuilder.append("(");
		generateParameters.codeBuilder.append(PASS_THROUGH_ARG);
		generateParameters.codeBuilder.append(")");
		// colon
		generateParameters.codeBuilder.append(":\n");
	}

	/**
	 * Generates the dynamic call of a param variant operation {@code pvo = getattr(sys.modules[__name__], 'paramVariant_' + parameterVariantName); pvo(passThrough)}.
	 * 
	 * @param generateParameters
	 *            The Generator parameters
	 * @param paramVariantOpNameExpression
	 *            Expression yielding the name of the param variant operation
	 */
	protected void generateDynamicParameterVariantOperationCall(GenerateParameters generateParameters, String paramVariantOpNameExpression) {
		appendIndent(generateParameters.codeBuilder, generateParameters.indent, getIndentSize());
		generateParameters.codeBuilder.append("pvo = getattr(sys.modules[__name__], ");
		generateParameters.codeBuilder.append(paramVariantOpNameExpression);
		generateParameters.codeBuilder.append(")\n");
		appendIndent(generateParameters.codeBuilder, generateParameters.indent, getIndentSize());
		generateParameters.codeBuilder.append("pvo(");
		generateParameters.codeBuilder.append(PASS_THROUGH_ARG);
		generateParameters.codeBuilder.append(")\n");
		// import sys, used for retrieving the parameterVariant operations
		generateParameters.imports.add(new ImportInfo("sys", ImportKind.UNMAPPED));
	}

	/**
	 * Generates one key and value entry for the data structure within a parametervariant. The key is derived from the parameter id, the
	 * value is the parameter value with its links replaced by Python code.
	 * 
	 * @param generateParameters
	 *            The Generator parameters
	 * @param parameterVariantName
	 *            parameterVariantName
	 * @param ptValueSO
	 *            ptValueSO
	 * @exception AbortActionException
	 *                passed on from resolving the links
	 */
	protected void generateNameValueEntry(GenerateParameters generateParameters, String parameterVariantName, PTValueSO ptValueSO)
			throws AbortActionException {

		String paramTCIdentifier = String.format(Statement.ATTRIBUTE_WITH_ARTIFICIAL_OPER_MODULE_AND_NAME_BY_ID.getFormatStr(null), ptValueSO.getParamId());
		generateParameters.codeBuilder.append(paramTCIdentifier);
		generateParameters.codeBuilder.append(": ");
		try {
			generateParameters.codeBuilder.append(SubGeneratorUtil.replaceLinksByPythonCode(getModelAPI(), getVersionConfigAPI(), ptValueSO.getValue(),
					ResolvedLinkKind.ID_BASED, generateParameters.imports));
		} catch (UnallowedLinkTypeException e) {
			throw new RuntimeException(String.format("Invalid Link in ParameterTable %s at ParameterVariant %s in ParameterValue for Parameter with ID %s.",
					generateParameters.element.getUuid(), parameterVariantName, ptValueSO.getParamId()), e);
		}
	}

	/**
	 * Generates the handover to the cTH.
	 * 
	 * The call:
	 * 
	 * <pre>
	 * cTH.provideParameterVariant(name, tcId, doc, classification, pvData, passThrough)
	 * </pre>
	 * 
	 * @param generateParameters
	 *            the GeneratePrams
	 * @param parameterVariant
	 *            the ptp variant
	 * @param classificationExpression
	 *            the classification expression to pass Python-wise to the cTH
	 * @param paramVariantDataExpression
	 *            the pvdata expression to pass Python-wise to the cTH
	 */
	protected void generateCTHHandOver(GenerateParameters generateParameters, PTVariantSO parameterVariant, String classificationExpression,
			String paramVariantDataExpression) {
		appendIndent(generateParameters.codeBuilder, generateParameters.indent, getIndentSize());
		generateParameters.codeBuilder.append("cTH.provideParameterVariant(");
		generateParameters.codeBuilder.append('\'');
		generateParameters.codeBuilder.append(parameterVariant.getName());
		generateParameters.codeBuilder.append("', ");
		generateParameters.codeBuilder.append('\'');
		generateParameters.codeBuilder.append(parameterVariant.getTcId());
		generateParameters.codeBuilder.append("', ");
		generateParameters.codeBuilder.append(Syntax.getParameterVariantOperationName(parameterVariant.getName()));
		generateParameters.codeBuilder.append(".__doc__, ");
		generateParameters.codeBuilder.append(classificationExpression);
		generateParameters.codeBuilder.append(", ");
		generateParameters.codeBuilder.append(paramVariantDataExpression);
		generateParameters.codeBuilder.append(", ");
		generateParameters.codeBuilder.append(PASS_THROUGH_ARG);
		generateParameters.codeBuilder.append(")\n");
	}

	/**
	 * Generates the the beginning of a try statement "try:\n".
	 * 
	 * @param codeBuilder
	 *            codeBuilder
	 * @param indent
	 *            currentIndent
	 * @return the {@code indent + 1} allowing to dircetly append the statements within the try block
	 */
	protected int generateTryStatement(StringBuilder codeBuilder, int indent) {
		appendIndent(codeBuilder, indent, getIndentSize());
		codeBuilder.append(WORDS.TRY.getLiteral());
		codeBuilder.append(":\n");
		return indent + 1;
	}

	/**
	 * Generates the Except statement {@code except <Exception>:}. Call such as: {@code generateExceptStatement("AttributeError")}.
	 * <p>
	 * Note that the block needs a pass statement or some code (to avoid empty blocks)
	 * 
	 * @param codeBuilder
	 *            codeBuilder
	 * @param indent
	 *            currentIndent
	 * @param exceptionClassName
	 *            exceptionClassName
	 * @return the {@code indent + 1} allowing to dircetly append the statements within the except block
	 */
	protected int generateExceptStatement(StringBuilder codeBuilder, int indent, String exceptionClassName) {
		appendIndent(codeBuilder, indent, getIndentSize());
		codeBuilder.append(WORDS.EXCEPT.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append(exceptionClassName);
		codeBuilder.append(":\n");
		return indent + 1;
	}

	/**
	 * Generates the pass statement.
	 * <p>
	 * Note that this does NOT change the indent!
	 * 
	 * @param codeBuilder
	 *            codeBuilder
	 * @param indent
	 *            currentIndent
	 */
	protected void generatePassStatement(StringBuilder codeBuilder, int indent) {
		appendIndent(codeBuilder, indent, getIndentSize());
		codeBuilder.append(WORDS.PASS.getLiteral());
		codeBuilder.append('\n');
	}

	/**
	 * Generates the return statement.
	 * <p>
	 * Note that this does NOT change the indent!
	 * 
	 * @param codeBuilder
	 *            codeBuilder
	 * @param indent
	 *            currentIndent
	 * @param expression
	 *            the expresion to return
	 */
	protected void generateReturnStatement(StringBuilder codeBuilder, int indent, String expression) {
		appendIndent(codeBuilder, indent, getIndentSize());
		codeBuilder.append(WORDS.RETURN.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append(expression);
		codeBuilder.append('\n');
	}

	protected PTParameterTableSO getParameterTableSO(IFullNameFetcher fullNameFetcher, IElement element) {
		if (ElementKindUtil.ELEMENT_CONTAINING_SERIALIZED_PARAMETER_TABLE.contains(element.getElementKind())) {
			return SOGetterSetter.getParameterTableSO(fullNameFetcher, element.getDetail());
		} else {
			throw new IllegalArgumentException("Invalid Input for " + this.getClass().getSimpleName() + ". " + EnumPresentationUtil.getEnglishText(element.getElementKind()) + " does not have a parameterTable.");
		}
	}
}
