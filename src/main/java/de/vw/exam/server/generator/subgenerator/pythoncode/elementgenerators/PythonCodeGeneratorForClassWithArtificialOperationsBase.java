/*
 * Generates Python code for class-like elements whose operations come from element bodies instead
 * of attributes. Attribute code and the default document step are turned off, and the attribute
 * map is built from the class's child elements of the artificial-operation kinds. For each
 * operation, generateOperationContent writes the method entry and a debugger marker. It then
 * renders the body through a full-name fetcher and rewrites model links as Python code, adding any
 * needed imports to the shared set. Finally it re-indents the body line by line, or writes pass,
 * and closes with a blank line and the return code from FlowGenerator.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.OperationTemplate;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for class generators whose operations come from element bodies rather than attributes.
 */
public abstract class PythonCodeGeneratorForClassWithArtificialOperationsBase extends PythonCodeGeneratorForClassBase {
	public PythonCodeGeneratorForClassWithArtificialOperationsBase(final ElementKind elementKind) {
		super(elementKind);
	}
	public PythonCodeGeneratorForClassWithArtificialOperationsBase(final Collection<ElementKind> elementKinds) {
		super(elementKinds);
	}
	/**
	 * Emits nothing, so these generators add no default document step to the report mapping.
	 */
	@Override
	protected void generateDefaultDocumentStepInReportMapping(final StringBuilder codeBuilder, final List<OperationTemplate> operationTemplates,
			final Collection<XmElementPO> baseClasses, final int indent) {
		// Nothing to do here
	}
	/**
	 * Appends no attribute code, leaves the imports set unchanged and returns 0.
	 */
	@Override
	protected int generateAttributes(final XmElementVersionPO classElementVersionPO, final StringBuilder codeBuilder, final int currentIndent,
			final Set<ImportInfo> imports) throws AbortActionException {
		// Nothing to do
		return 0;
	}
	@Override
	protected void generateAttributeMapping(final StringBuilder codeBuilder, final XmElementPO elementPO,
			final Collection<XmElementPO> baseClasses, final int indent) {
		// A LinkedHashMap keeps the entries in the order the model API returns the children, so
		// the generated mapping follows that order.
		final Map<String, String> mapToGenerate = new LinkedHashMap<>();
		// Looks up the children of this class element whose kind is in
		// ELEMENT_WITH_ARTIFICIALOPERATION.
		final Map<Long, IElement> classMembers = this.getModelAPI().findElementsByParentId(IdUtilPO.asPO(elementPO), ElementKindUtil.ELEMENT_WITH_ARTIFICIALOPERATION, false);
		for (final IElement attribute : classMembers.values()) {
			final String xmlId = IdUtil.asXML(attribute.getPOId());
			// The key and the value are each wrapped in single quotes so they appear as Python
			// string literals. For example, an element with XML id X and name foo becomes the
			// entry 'X' mapped to 'foo'.
			mapToGenerate.put("'" + xmlId + "'", "'" + attribute.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$	
		}
		// The collected entries are emitted under the mapping name attrMap, together with the base
		// classes.
		this.generateMapping(codeBuilder, mapToGenerate, baseClasses, "attrMap", indent); //$NON-NLS-1$ 
	}
	@Override
	protected void generateOperationContent(final IElement classElement, final OperationTemplate operationTemplate, final String outInoutArgListStr,
			final String inoutInArgValListStr, final StringBuilder codeBuilder, final int currentIndent, final Set<ImportInfo> imports) throws AbortActionException {
		this.generateMethodEntry(codeBuilder, classElement.getUuid(), operationTemplate, currentIndent);
		generateDebuggerMarker(codeBuilder, operationTemplate.getUuid(), currentIndent, this.getIndentSize(), null);
		// The fetcher is bound to the operation template's id and resolves full names while the
		// body text is rendered.
		final IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(this.getModelAPI(), this.getVersionConfigAPI(), operationTemplate.getId());
		String pythonBody = operationTemplate.getBody(fullName);
		// A null or empty body falls through to a single pass statement, so the generated Python
		// method is never syntactically empty.
		if ((pythonBody != null) && pythonBody.length() != 0) {
			try {
				// Links in the body are replaced by ID-based Python code, and the imports they
				// need go into the caller's imports set.
				pythonBody = SubGeneratorUtil.replaceLinksByPythonCode(this.getModelAPI(), this.getVersionConfigAPI(), pythonBody, ResolvedLinkKind.ID_BASED, imports).toString();
			} catch (final UnallowedLinkTypeException e) {
				// A disallowed link stops generation with an unchecked exception that names the
				// operation uuid, not with AbortActionException.
				throw new RuntimeException(String.format("Invalid Link in Python body of Operation %s", operationTemplate.getUuid()), e); //$NON-NLS-1$
			}
			// Splits on CRLF, CR or LF. CRLF is tried first, so it counts as one break rather than
			// two. String.split drops trailing empty strings, so blank lines at the end of the
			// body are not written.
			final String[] lines = pythonBody.split("(\\r\\n)|\\r|\\n"); //$NON-NLS-1$
			for (final String line : lines) {
				// Each line is prefixed with currentIndent levels, so the body's own relative
				// indentation is kept inside the method.
				appendIndent(codeBuilder, currentIndent, this.getIndentSize());
				codeBuilder.append(line);
				codeBuilder.append('\n');
			}
		} else {
			appendIndent(codeBuilder, currentIndent, this.getIndentSize());
			codeBuilder.append(WORDS.PASS.getLiteral());
			codeBuilder.append('\n');
		}
		// A blank line separates the body from the generated return code.
		codeBuilder.append('\n');
		FlowGenerator.generateReturn(codeBuilder, null, new ReturnContext(operationTemplate, this.getVersionConfigAPI()), classElement.getUuid(), currentIndent, this.getIndentSize(),
				false, outInoutArgListStr);
	}
}
