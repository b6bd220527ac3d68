/*
 * Generates the Python source for library classes, handling implementation classes and interfaces
 * differently through overrides that the base generator calls while it writes a class. For
 * implementation classes it emits attribute pseudonyms with their default values, method bodies
 * taken from stored Python code or from a sequence diagram, and an optional extra base class read
 * from a stereotype tag value. For interfaces, each operation becomes a stub that delegates to an
 * implementation fetched at runtime, and no attributes or extra bases are produced. The
 * kind-dependent methods throw IllegalArgumentException naming the kind for anything other than
 * these two (preloadContaineeRefs only once its id collection is non-empty). Imports needed by
 * resolved model links are added to the import set the caller passes in.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.OperationTemplate;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.testlibrary.XmAttributePO;
import de.vw.exam.server.data.design.po.testlibrary.XmOperationPO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.so.tag.TagAssignmentsSO;
import de.vw.exam.server.data.design.so.tag.TagStereotypeAssignmentSO;
import de.vw.exam.server.data.design.so.tag.TagValueSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ImportKind;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.basetypes.devel.RelationKindUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates the library class.
 */
public class PythonCodeGeneratorLibraryClass extends PythonCodeGeneratorForClassBase {
	
	/**
	 * Python variable that receives the result of the delegated call in interface operations; the
	 * same name is handed to the return generation as the out-parameter list.
	 */
	private static final String INTERFACE_OPERATION_OUT_PARAMETER_LIST = "ret";
	
	public PythonCodeGeneratorLibraryClass() {
		super(ElementKindUtil.LIBRARY_CLASSES);
	}
	
	@Override
	protected void generateDefaultDocumentStepInReportMapping(StringBuilder codeBuilder, List<OperationTemplate> operationTemplates,
			Collection<XmElementPO> baseClasses, int indent) {
		
		// Create map from name of the operation template (String) to Boolean.
		Map<String, String> mapToGenerate = new LinkedHashMap<>();
		// Keys are Python string literals of operation names and values are WORDS boolean
		// literals, so an operation run with the flag set maps 'run' to the literal for true;
		// LinkedHashMap keeps template order, and a repeated name keeps its first position but
		// takes the last flag.
		for (OperationTemplate opTemplate : operationTemplates) {
			mapToGenerate.put("'" + opTemplate.getName() + "'", WORDS.fromBoolean(opTemplate.isDefaultDocumentStepInReport()).getLiteral());
		}
		
		generateMapping(codeBuilder, mapToGenerate, baseClasses, "defaultDocumentStepInReportMap", indent);
	}
	
	@Override
	protected void generateAttributeMapping(StringBuilder codeBuilder, XmElementPO elementPO, Collection<XmElementPO> baseClasses, int indent) {
		// No attribute mapping for library classes.
	}

	@Override
	protected RelationKind getInheritanceRelationKind(ElementKind elementKind) {
		// Implementation classes inherit through implementation-inheritance relations and
		// interfaces through interface-inheritance relations; any other kind is rejected.
		if (elementKind == ElementKind.IMPLEMENTATION_CLASS) {
			return RelationKind.IMPLEMENTATION_INHERITANCE;
		} else if (elementKind == ElementKind.INTERFACE) {
			return RelationKind.INTERFACE_INHERITANCE;
		} else {
			throw new IllegalArgumentException(elementKind.getName());
		}
	}

	@Override
	protected Collection<ElementKind> getContainedElementsKinds(ElementKind elementKind) {
		// Interfaces may contain only operation declarations, while implementation classes use the
		// full child kind set from ElementKindUtil.
		if (elementKind == ElementKind.IMPLEMENTATION_CLASS) {
			return ElementKindUtil.IMPLEMENTATION_CLASS_CHILDREN;
		} else if (elementKind == ElementKind.INTERFACE) {			
			return Collections.singleton(ElementKind.OPERATION_DECLARATION);
		} else {
			throw new IllegalArgumentException(elementKind.getName());
		}
	}

	@Override
	protected void generateTolerateCycleMethodCalls(StringBuilder pythonCode, int currentIndent) {
		// Emits "if '_versionMapperMethods' in globals():", then "for m in
		// _versionMapperMethods:", then "m()", each one level deeper, so the generated module
		// calls those functions only when the global exists; the increments act on the local copy,
		// leaving the caller's indent unchanged.
		appendIndent(pythonCode, currentIndent, getIndentSize());
		pythonCode.append("if '").append("_versionMapperMethods").append("' in globals():\n");
		++currentIndent;
		appendIndent(pythonCode, currentIndent, getIndentSize());
		pythonCode.append("for m in ").append("_versionMapperMethods").append(":\n");
		++currentIndent;
		appendIndent(pythonCode, currentIndent, getIndentSize());
		pythonCode.append("m()\n\n");
	}

	@Override
	protected int generateAttributes(XmElementVersionPO elementVersionPO, StringBuilder codeBuilder, int currentIndent, Set<ImportInfo> imports)
		throws AbortActionException {
		// Each attribute child, in the model API's sorted order, becomes a line "_<uuid> =
		// <default>" with dashes turned into underscores, e.g. uuid ab-12 without a default gives
		// "_ab_12 = " followed by the WORDS.NONE literal.
		if (elementVersionPO.getElementKind() == ElementKind.IMPLEMENTATION_CLASS) {
			// Generate attribute pseudonyms.
			List<IElement> classMembers = getModelAPI().findElementsByParentIdSorted(IdUtilPO.asPO(elementVersionPO),
					ElementKind.ATTRIBUTE.getSingleton(), false);
			int numAttributes = 0;
			for(IElement classMember : classMembers) {
				// Each listed member is fetched again by id with the flag set to true and its
				// detail is cast to XmAttributePO; checkGeneric runs on it before anything is
				// written for that attribute.
				IElement element = getModelAPI().getElementById(IdUtilElement.asPO(classMember), ElementKind.ATTRIBUTE.getSingleton(), true);
				XmAttributePO attributePO = (XmAttributePO)element.getDetail();
				SubGeneratorUtil.checkGeneric(attributePO);
				
				appendIndent(codeBuilder, currentIndent, getIndentSize());
				codeBuilder.append('_').append(attributePO.getUuid().replace('-', '_')).append(" = ");
				String defaultValue = attributePO.getDefaultValue();
				// A non-empty default may contain model links, which are resolved to ID-based
				// Python code whose imports go straight into the caller's set; an invalid link
				// aborts with a RuntimeException naming the attribute uuid.
				if (defaultValue != null && !defaultValue.isEmpty()) {
					try {
						defaultValue = SubGeneratorUtil.replaceLinksByPythonCode(getModelAPI(), getVersionConfigAPI(), defaultValue, ResolvedLinkKind.ID_BASED, imports).toString();
					} catch (UnallowedLinkTypeException e) {
						String msg = String.format("Invalid Link in defaultValue of Attribute %s", attributePO.getUuid());
						throw new RuntimeException(msg, e);
					}
				} else {
					defaultValue = WORDS.NONE.getLiteral();
				}
				codeBuilder.append(defaultValue).append('\n');
				
				++numAttributes;
			}
			
			// A single blank line closes the pseudonym block only when at least one attribute was
			// written; the count goes back to the caller.
			if (numAttributes > 0) {
				codeBuilder.append('\n');
			}
			
			return numAttributes;
		} else if (elementVersionPO.getElementKind() == ElementKind.INTERFACE) {
			// Attributes do not exist in interfaces.
			return 0;
		} else {
			throw new IllegalArgumentException(elementVersionPO.getElementKind().getName());
		}
	}

	@Override
	protected void generateOperationContent(IElement classElement, OperationTemplate operationTemplate,
			String outInoutArgListStr, String inoutInArgValListStr, StringBuilder codeBuilder, int currentIndent, Set<ImportInfo> imports)
			throws AbortActionException {
		// Implementation classes get a real body built from the operation detail, interfaces get a
		// delegation stub; only the latter uses the inout argument values.
		if (classElement.getElementKind() == ElementKind.IMPLEMENTATION_CLASS) {
			generateImplementationOperationContent(classElement, operationTemplate, outInoutArgListStr, codeBuilder, currentIndent, imports);
		} else if (classElement.getElementKind() == ElementKind.INTERFACE) {
			generateInterfaceOperationContent(classElement.getElement(), operationTemplate, inoutInArgValListStr, codeBuilder, currentIndent);
		} else {
			throw new IllegalArgumentException(classElement.getElementKind().getName());
		}
	}

	/**
	 * Generates code for the implementation of the provided operation. The specific
	 * content depends on the implementation type defined in provided operation.
	 */
	private void generateImplementationOperationContent(IElement classElement, OperationTemplate operationTemplate,
			String outInoutArgListStr, StringBuilder codeBuilder, int indent, Set<ImportInfo> imports)
			throws AbortActionException {
		
		int currentIndent = indent;
		// Generate method header
		generateMethodEntry(codeBuilder, classElement.getUuid(), operationTemplate, currentIndent);
		// The operation is loaded again by its template id so its implementedAs kind and stored
		// body or diagram can be read; link imports are gathered in the local importInfos set
		// before merging.
		Long elementId = IdUtil.asPO(operationTemplate.getId());
		IElement operationDetail = getModelAPI().getElementById(elementId, operationTemplate.getElementKind(), true);
		XmOperationPO operationDetailPO = (XmOperationPO)(operationDetail.getDetail());
		IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(), elementId);
		Set<ImportInfo> importInfos = new HashSet<ImportInfo>();
		
		// Generate method body
		switch (operationDetailPO.getImplementedAs()) {
		// Activity diagrams and NOT_IMPLEMENTED_HERE are accepted only for interface operations,
		// so reaching them here throws.
		case ACTIVITY_DIAGRAM:
		case NOT_IMPLEMENTED_HERE:
			// Not allowed for non interface operations
			throw new RuntimeException(String.format("Unallowed ImplementedAsKind %s in Operation with id %s", operationDetailPO.getImplementedAs().getLiteral(), operationTemplate.getId()));
			
		case PYTHON_BODY:
			// Include operation code
			String pythonBody = SOGetterSetter.getPythonBody(fullName, operationDetailPO);
			// For a missing or empty body the marker plus pass keeps the Python block non-empty,
			// and the exit call and return later follow at this same indent.
			if (pythonBody == null || pythonBody.length() == 0) {
				// Generate a debugger marker followed by an pass statement to avoid empty code blocks
				generateDebuggerMarker(codeBuilder, operationTemplate.getUuid(), currentIndent, getIndentSize(), null);
				appendIndent(codeBuilder, currentIndent, getIndentSize());
				codeBuilder.append(WORDS.PASS.getLiteral()).append('\n');
			} else {
				// A non-empty body is wrapped in try/finally: "try:", then pass and the debugger
				// marker, then the resolved body lines one level deeper.
				appendIndent(codeBuilder, currentIndent, getIndentSize());
				codeBuilder.append(Statement.TRY.getFormatStr(null));
				++currentIndent;
				// Write the pass command first. Python decines empty code blocks, so having the 'pass'-statement
				// solves some problems. Debugging support: the first debugger marker is located at 'try'. If the
				// user steps here and then clicks 'step into' (VS)/'make step' (Eclipse) then we go behind 'pass'.
				appendIndent(codeBuilder, currentIndent, getIndentSize());
				codeBuilder.append(WORDS.PASS.getLiteral()).append('\n');
				generateDebuggerMarker(codeBuilder, operationTemplate.getUuid(), currentIndent, getIndentSize(), null);
				// Transform/Validate given code and append it.
				try {
					// Links in the body become ID-based Python code; an invalid link aborts
					// generation with a RuntimeException naming the operation uuid.
					pythonBody = SubGeneratorUtil.replaceLinksByPythonCode(getModelAPI(), getVersionConfigAPI(), pythonBody, ResolvedLinkKind.ID_BASED, importInfos).toString();
				} catch (UnallowedLinkTypeException e) {
					String msg = String.format("Invalid Link in Python body of Operation %s", operationTemplate.getUuid());
					throw new RuntimeException(msg, e);
				}
				// Splitting on CRLF, lone CR or LF lets bodies with any line ending be re-indented
				// line by line; String.split drops trailing empty lines.
				String[] lines = pythonBody.split("(\\r\\n)|\\r|\\n");
				for (String line : lines) {
					appendIndent(codeBuilder, currentIndent, getIndentSize());
					codeBuilder.append(line).append('\n');
				}
				// The indent drops back to the try level for "finally:" and is raised again so the
				// exit-operation call lands inside the finally block.
				--currentIndent;
				// Append finally block
				appendIndent(codeBuilder, currentIndent, getIndentSize());
				codeBuilder.append(Statement.FINALLY.getFormatStr(null));
				++currentIndent;
			}
			// Call helper method to handle operation completed, then return the values of the out parameters.
			codeBuilder.append('\n');
			ReturnContext returnContext = new ReturnContext(operationTemplate, getVersionConfigAPI());
			FlowGenerator.generateExitOperationCall(codeBuilder, returnContext, classElement.getUuid(), currentIndent, getIndentSize(), false);
			// Only in the try/finally case is the indent lowered again, placing the return after
			// the whole try/finally; with starting indent 1: try at 1, body at 2, finally at 1,
			// exit call at 2, return at 1.
			if (pythonBody != null && pythonBody.length() > 0) {
				--currentIndent;
			}
			FlowGenerator.generateReturnStatement(codeBuilder, null, returnContext, currentIndent, getIndentSize(), false, outInoutArgListStr);
			break;
			
		// Sequence-diagram operations get a debugger marker and then code generated from the
		// stored diagram, with the out/inout argument list and the local import set passed to
		// SequenceGenerator.
		case SEQUENCE_DIAGRAM:
			generateDebuggerMarker(codeBuilder, operationTemplate.getUuid(), currentIndent, getIndentSize(), null);
			SequenceGenerator sequenceGenerator = new SequenceGenerator(getModelAPI(), getVersionConfigAPI(), getIndentSize(), getMaxLineLength(), operationDetailPO, classElement.getVersion());
			SDSequenceDiagramSO sequenceDiagram = SOGetterSetter.getSequenceDiagramSO(fullName, operationDetailPO);
			sequenceGenerator.generateSequence(sequenceDiagram, codeBuilder, outInoutArgListStr, currentIndent, importInfos);
			break;
			
		// Any other implementedAs value leaves only the method entry written, with no body.
		default:
			break;
			
		}
		
		// Mapped imports collected from the operation body are imported cycle-tolerant.
		for (ImportInfo importInfo : importInfos) {
			if (importInfo.getKind() == ImportKind.MAPPED) {
				importInfo.setKind(ImportKind.TOLERATE_CYCLIC);
			}
		}
		// Conversion happens before the merge, so only imports found in this operation are
		// switched to cycle-tolerant; entries already in the caller's set are not touched.
		imports.addAll(importInfos);
	}
	
	/**
	 * Generates code for the provided operation. For interfaces the generated code
	 * redirects to the implementation provided by the cte.
	 */
	private void generateInterfaceOperationContent(XmElementPO classElementPO, OperationTemplate operationTemplate, String inoutInArgValListStr,
			StringBuilder codeBuilder, int currentIndent) {
		// For operation foo with argument string "a, b" this emits a debugger marker without
		// operation uuid, "impl = cTH.getImplementation(self._versionIndependentModulename)" and
		// "ret = impl.foo(a, b)", after which generateReturn returns the values from ret.
		generateMethodEntry(codeBuilder, classElementPO.getUuid(), operationTemplate, currentIndent);
		
		generateDebuggerMarker(codeBuilder, null, currentIndent, getIndentSize(), null);
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("impl = cTH.getImplementation(").append("self._versionIndependentModulename").append(")\n");
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(INTERFACE_OPERATION_OUT_PARAMETER_LIST).append(" = ").append("impl.").append(operationTemplate.getName()).append('(').append(inoutInArgValListStr).append(")\n");
		
		// Return the value. To avoid to duplicate code for this here we make use of the already existing rule for this.
		FlowGenerator.generateReturn(codeBuilder, null, new ReturnContext(operationTemplate, getVersionConfigAPI()), classElementPO.getUuid(), currentIndent, getIndentSize(), false, INTERFACE_OPERATION_OUT_PARAMETER_LIST);
	}
	
	@Override
	protected List<XmElementRelationPO> preloadContaineeRefs(Collection<Long> containedElementPOsIds, ElementKind elementKind) {
		// No query is made for an empty id collection, and an empty list comes back whatever the
		// kind.
		if (containedElementPOsIds.isEmpty()) {
			return Collections.emptyList();
		}
		
		// Implementation-class children load every reference kind in
		// IMPLEMENTATION_CONTAINED_ELEMENT_REFERS_ANY, interface children only operation-argument
		// default-value references.
		if (elementKind == ElementKind.IMPLEMENTATION_CLASS) {
			return getModelAPI().findRelation(containedElementPOsIds, null, RelationKindUtil.IMPLEMENTATION_CONTAINED_ELEMENT_REFERS_ANY);
		} else if (elementKind == ElementKind.INTERFACE) {
			return getModelAPI().findRelation(containedElementPOsIds, null, RelationKind.OPERATION_ARGUMENT_DEFAULT_VALUE_REFERS.getSingleton());
		} else {
			throw new IllegalArgumentException(elementKind.getName());
		}
		
	}

	@Override
	protected String getAdditionalBaseClasses(XmElementVersionPO elementVersionPO, Set<ImportInfo> imports) {
		if (elementVersionPO.getElementKind() == ElementKind.IMPLEMENTATION_CLASS) {
			// The extra base comes from a tag value whose definition is the special derive-from
			// tag; when that definition id is null no base is added.
			String tagDefDerivedFromStrID = SpecialElementIdGetter.getDeriveFromTagDefinitionXmlId(getModelAPI());
			// Null means that the element does not exist
			if (IdUtil.isNull(tagDefDerivedFromStrID)) {
				return null;
			}
			String additionalBase = null;
			// Loop over all the stereotypes and for each stereotype look for a tag value that matches our tag definition and has an non empty value
			IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(), elementVersionPO);
			TagAssignmentsSO tagAssignmentsSO = SOGetterSetter.getTagAssignmentsSO(fullName, elementVersionPO);
			List<TagStereotypeAssignmentSO> assignedStereotypes = tagAssignmentsSO.getAssignedStereotypes();
			// Every matching tag value across all stereotypes is visited and overwrites
			// additionalBase, so the last match decides and an empty last match yields null; each
			// non-empty match also adds an UNMAPPED import of its module.
			for (TagStereotypeAssignmentSO tagStereotypeAssignmentSO : assignedStereotypes) {
				List<TagValueSO> tagValues = tagStereotypeAssignmentSO.getTagValues();
				for (TagValueSO tagValueSO : tagValues) {
					if (!tagDefDerivedFromStrID.equals(tagValueSO.getTagDefId())) {
						// Tag value does not match tag definition
						continue;
					}
					additionalBase = tagValueSO.getValue();
					if (additionalBase == null || additionalBase.isEmpty()) {
						// Set to null, since an empty string should not inherit from anything
						additionalBase = null;
						continue;
					}
					// Cut off everything from the first dot on to get the module of the base class
					int dotPos = additionalBase.indexOf('.');
					// The module is the text before the first dot, e.g. "basepkg.Base" imports
					// "basepkg"; a value without a dot, or starting with one, is used whole.
					String additionalBaseModule = additionalBase.substring(0, dotPos > 0 ? dotPos : additionalBase.length());
					if (!additionalBaseModule.isEmpty()) {
						imports.add(new ImportInfo(additionalBaseModule, ImportKind.UNMAPPED));
					}
				}
			}
			return additionalBase;
		} else if (elementVersionPO.getElementKind() == ElementKind.INTERFACE) {
			// Interfaces do not inherit
			return null;
		} else {
			throw new IllegalArgumentException(elementVersionPO.getElementKind().getName());
		}
	}

}
