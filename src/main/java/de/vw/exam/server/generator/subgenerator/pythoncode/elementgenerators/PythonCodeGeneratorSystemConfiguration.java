/*
 * Emits Python for a system configuration: a name operation, then a getImplementations function
 * that fills and returns a dict mapping interface module names to implementation module names.
 * Parents reached by SYS_CONFIG_INHERITANCE relations are imported, and the function first calls
 * each parent's getImplementations on the same dict, so inherited entries are present before this
 * configuration's own. The function text is built in a separate buffer. Marker comment lines
 * ("#+++" with a parent UUID, "#~~~" with an interface UUID) go straight into codeBuilder, so in
 * the output all markers come before the def.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.FullNameModelAPIFetcher;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.so.sc.SCAssignmentSO;
import de.vw.exam.server.data.design.so.sc.SCSystemConfigSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates implementation code for a system configuration.
 */
public class PythonCodeGeneratorSystemConfiguration extends PythonCodeGeneratorForElementKindBase {

	/**
	 * Name of both the parameter and the local that the generated function fills and returns;
	 * inside that Python function it hides the builtin dict.
	 */
	private static final String SYS_CONFIG_DICT_VAR = "dict";

	public PythonCodeGeneratorSystemConfiguration() {
		super(ElementKind.SYSTEM_CONFIGURATION);
	}

	@Override
	public void generateCode(
			final IElement element,
			final StringBuilder codeBuilder,
			final int indent,
			final Set<ImportInfo> imports) throws AbortActionException {

		int currentIndent = indent;
		// Name operation
		generateNameOperation(codeBuilder, element.getVersion(), currentIndent, imports);

		// The function body is collected here rather than in codeBuilder so that the marker lines
		// appended to codeBuilder by both loops end up above the def once this buffer is appended
		// at the end.
		final StringBuilder tempCodeBuilder = new StringBuilder();
		int tempCurrentIndent = currentIndent;

		// Method signature
		appendIndent(tempCodeBuilder, tempCurrentIndent, getIndentSize());
		tempCodeBuilder.append(WORDS.DEF.getLiteral());
		// Produces "def getImplementations(dict = {}):" followed by an empty line; later lines use
		// tempCurrentIndent, one level deeper.
		tempCodeBuilder.append(' ').append("getImplementations(")
					   .append(SYS_CONFIG_DICT_VAR).append(" = {})").append(":\n\n");
		tempCurrentIndent++;

		// Add delegation code
		{
			// Targets of this version's inheritance relations are the parent configurations; their
			// ids are gathered into a set and resolved to POs in one batch call.
			final List<XmElementRelationPO> relationsToParent = getVersionConfigAPI().findRelationsFrom(
					CallerContext.getCurrentSessionIdWithModel(), element.getVersion().getId(),
					EnumSet.of(RelationKind.SYS_CONFIG_INHERITANCE));
			final Set<Long> relIdsToParent = IdUtilPO.toAsPOSet1(relationsToParent);
			final Map<Long, XmElementPO> parentSystemConfigs = getModelAPI().getElementPOsByIds(relIdsToParent);
			boolean hasBaseSystemConfigurations = false;

			// Each parent adds its module to imports, a "#+++<uuid>" marker, and a delegation line
			// such as "<parentModule>.getImplementations(dict)". Because these run before the
			// assignments below, an own assignment for the same interface key overwrites the
			// inherited one.
			for (final XmElementPO parentSystemConfig : parentSystemConfigs.values()) {
				final String superClassPythonModule =
						GeneratorCommonConventions.uuidToPythonModuleName(parentSystemConfig.getUuid());
				imports.add(new ImportInfo(superClassPythonModule));

				appendIndent(codeBuilder, currentIndent, getIndentSize());
				codeBuilder.append('#').append("+++")
						   .append(parentSystemConfig.getUuid()).append('\n');

				appendIndent(tempCodeBuilder, tempCurrentIndent, getIndentSize());
				tempCodeBuilder.append(superClassPythonModule)
							   .append(".").append("getImplementations(")
							   .append(SYS_CONFIG_DICT_VAR)
							   .append(")");
				tempCodeBuilder.append('\n');

				hasBaseSystemConfigurations = true;
			}

			// The separating empty line is written only when at least one delegation line was
			// emitted.
			if (hasBaseSystemConfigurations) {
				tempCodeBuilder.append('\n');
			}
		}

		// Initialize dictionary
		final EnumSet<RelationKind> refKindsToSearch = EnumSet.of(
				RelationKind.SYS_CONFIG_ASSIGNS_IMPLEMENTATION,
				RelationKind.SYS_CONFIG_ASSIGNS_INTERFACE);

		// Assignment relations are fetched so that every interface and implementation referenced
		// by the assignments can be found by PO id in mappedElements.
		final List<XmElementRelationPO> relations = getVersionConfigAPI().findRelationsFrom(
				CallerContext.getCurrentSessionIdWithModel(), element.getVersion().getId(),
				refKindsToSearch);

		final Map<Long, XmElementPO> mappedElements =
				getModelAPI().getElementPOsByIds(IdUtilPO.toAsPOSet1(relations));

		final Long elementVersionPOId = IdUtilElement.asPO(element);

		IFullNameFetcher fullName = new FullNameModelAPIFetcher(getModelAPI(), elementVersionPOId);
		final SCSystemConfigSO systemConfigSO = SOGetterSetter.getSystemConfigSO(
				fullName,
				element.getDetail());

		// Each assignment writes a "#~~~<interface uuid>" marker and a line like
		// "dict['<interfaceModule>'] = '<implementationModule>'". Both ids must be among the
		// relation targets loaded above for the map lookups to find them.
		for (final SCAssignmentSO scAssignmentSO : systemConfigSO.getAssignments()) {
			final Long interfaceId = IdUtil.asPO(scAssignmentSO.getInterface());
			final XmElementPO interfaceElementPO = mappedElements.get(interfaceId);
			final String interfacePythonModule =
					GeneratorCommonConventions.uuidToPythonModuleName(interfaceElementPO.getUuid());

			final Long implementationId = IdUtil.asPO(scAssignmentSO.getImplementation());
			final XmElementPO implementationElementPO = mappedElements.get(implementationId);
			final String implementationPythonModule =
					GeneratorCommonConventions.uuidToPythonModuleName(implementationElementPO.getUuid());

			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append('#').append("~~~")
					   .append(interfaceElementPO.getUuid()).append('\n');

			appendIndent(tempCodeBuilder, tempCurrentIndent, getIndentSize());
			tempCodeBuilder.append(SYS_CONFIG_DICT_VAR).append("['")
						   .append(interfacePythonModule).append("'] = '")
						   .append(implementationPythonModule).append("'")
						   .append('\n');
		}

		// The empty line before the return appears only if at least one assignment line was
		// written.
		if (systemConfigSO.getAssignments().size() > 0) {
			tempCodeBuilder.append('\n');
		}

		// Return
		appendIndent(tempCodeBuilder, tempCurrentIndent, getIndentSize());
		tempCodeBuilder.append(String.format(Statement.RETURN.getFormatStr(null), SYS_CONFIG_DICT_VAR));

		// The newline separates the marker block from the def line.
		codeBuilder.append('\n').append(tempCodeBuilder);

		--currentIndent;
	}
}
