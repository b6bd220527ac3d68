/*
 * Emits Python for a parameter set: its name and description operations, then a
 * params(passThrough) function. That function first calls params on each inherited parameter set's
 * module. It then emits one cTH.setParameter call per value of each parameter-class instance,
 * passing the parameter's attribute name, the value with its links rendered as Python, and
 * passThrough. Relations and their target element POs are loaded once up front and then read from
 * maps. Needed imports are added to the caller's set.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.so.pm.PMInstanceSO;
import de.vw.exam.server.data.design.so.pm.PMParameterSetSO;
import de.vw.exam.server.data.design.so.pm.PMValueSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.ecore.util.CollectionUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.basetypes.devel.RelationKindUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * Generator Subcomponent that generates adequate Python-Code for an Element of kind Parameterset.
 * 
 */
public class PythonCodeGeneratorParameterSet extends PythonCodeGeneratorForElementKindBase {

	/** relation kinds to preload. */
	protected static final EnumSet<RelationKind> REALTIONS_TO_PRELOAD = CollectionUtil.union(
			RelationKindUtil.PARAMETER_SET_PO_REFERS_ANY, 
			RelationKind.PARAMETER_SET_INHERITANCE);
	

	/** Constructor. */
	public PythonCodeGeneratorParameterSet() {
		super(ElementKind.PARAMETER_SET);
	}



	@Override
	public void generateCode(final IElement element, final StringBuilder codeBuilder, 
			final int indent, final Set<ImportInfo> imports) throws AbortActionException
	{	
		int currentIndent = indent;
				
		// One query fetches all outgoing relations of this element version, of the inheritance and
		// PO-referring kinds, and serves both the base-set calls and the parameter-class lookups
		// below.
		final List<XmElementRelationPO> preloadedRelations = getVersionConfigAPI().findRelationsFrom(
				CallerContext.getCurrentSessionIdWithModel(),
				IdUtilElement.asVersion(element),
				REALTIONS_TO_PRELOAD);
		
		// The target POs of those relations are fetched in one batch, keyed by PO ID. Both lookups
		// below find their element only if it is the target of one of these relations.
		final Map<Long, XmElementPO> preloadedElementPOs = getModelAPI().getElementPOsByIds(
				IdUtilPO.toAsPOSet1(preloadedRelations));

		generateNameAndDescriptionOperations(codeBuilder, element.getVersion(), indent, imports);

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.DEF.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append("params");
		codeBuilder.append("(passThrough):\n");
		// Statements inside the emitted function go one indent level deeper than the def line.
		currentIndent ++;
		// Stays true until a real statement is written. The comment lines emitted below do not
		// count, because a Python function body holding only comments is a syntax error.
		boolean generatePass = true;
		
		// Generate calls to base paramsets
		
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append('#');
		codeBuilder.append("call base ParameterSets:\n");
		
		for(final XmElementRelationPO preloadedRelation : preloadedRelations) {
			
			// The other preloaded relation kinds are only used for the parameter-class lookups
			// further down.
			if(preloadedRelation.getId().getRelationType() != RelationKind.PARAMETER_SET_INHERITANCE) {
				continue;
			}

			final XmElementPO superElementPO = preloadedElementPOs.get(IdUtil.asPO(preloadedRelation.getId().getToElementId()));
			final String superClassName = GeneratorCommonConventions.uuidToPythonModuleName(superElementPO.getUuid());
			// The base set's module must be imported so that the call below resolves in the
			// generated code, e.g. base module M yields the line "M.params(passThrough)".
			imports.add(new ImportInfo(superClassName));

			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append(superClassName);
			codeBuilder.append('.');
			codeBuilder.append("params");
			codeBuilder.append("(passThrough)\n");
			generatePass = false;
		}
		
		// Generate Calls for this ParameterSets parameter class Instances
		
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append('#');
		codeBuilder.append("parameter class instances:\n");
		final IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(), element);
		// The parameter set's structured data is read from the element detail, with the fetcher
		// supplied for resolving full names.
		final PMParameterSetSO parameterSetSO = SOGetterSetter.getParameterSetSO(fullName, element.getDetail());
		
		for(final PMInstanceSO pcInstance : parameterSetSO.getInstances()) {
			final XmElementPO parameterClassPO = preloadedElementPOs.get(IdUtil.asPO(pcInstance.getClazzId()));
			// Throws if the instance's parameter class was not among the preloaded targets, with
			// the class ID as the message.
			Assert.isNotNull(parameterClassPO, pcInstance.getClazzId()); // sanity if model is consistent.
			final String pcModule = GeneratorCommonConventions.uuidToPythonModuleName(parameterClassPO.getUuid());
			
			for(final PMValueSO parVal : pcInstance.getValues()) {
				appendIndent(codeBuilder, currentIndent, getIndentSize());
				// Each value produces a line of the form cTH.setParameter('<module>.' +
				// <attribute-name expression>, <value>, passThrough).
				codeBuilder.append("cTH.setParameter('");
				codeBuilder.append(pcModule);
				codeBuilder.append(".' + ");
				// artificial operations' names are generated according to their own pattern:
				codeBuilder.append(String.format(
						Statement.ATTRIBUTE_WITH_ARTIFICIAL_OPER_NAME_BY_ID.getFormatStr(null), 
						parVal.getParamId()));
				codeBuilder.append(", ");
				try {
					// Links in the value text are replaced by Python code based on element IDs.
					// Any imports this needs are added to the shared set.
					codeBuilder.append(SubGeneratorUtil.replaceLinksByPythonCode(
							getModelAPI(), getVersionConfigAPI(), parVal.getValue(), ResolvedLinkKind.ID_BASED, imports));
				} catch(final UnallowedLinkTypeException e) {
					// SANITY: replacement links for id based links must always be allowed.
					// Elaboration: if the model is consistent, than all links referenced in the paramset instances's parameter values
					// must be to definitions. They can be resolved using getVersionConfigAPI()
					throw new RuntimeException(String.format(
							"Invalid Link in ParameterSet %s at ParameterValue for Parameter with ID %s in instance of ParameterClass %s.",
							element.getUuid(), parVal.getParamId(), parameterClassPO.getUuid()), e);
				} 
				codeBuilder.append(", passThrough)\n");
				generatePass = false;
			}
			// A blank line follows each instance's calls, even when the instance has no values.
			codeBuilder.append("\n");
		}
		
		// Neither base calls nor parameter values were emitted, so pass keeps the function body
		// valid.
		if(generatePass) {
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append(WORDS.PASS.getLiteral());
			codeBuilder.append('\n');
		}
		
		currentIndent--;
	}

}
