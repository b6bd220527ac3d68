/*
 * Generates the Python source for one model class element: a module-level singleton accessor
 * `getInstance()` guarded by a `threading` lock, followed by a class `TheClass` with its
 * attributes and one method per operation template. `generateCode` drives the whole path. It first
 * loads related elements, then writes the name operation, then collects operation templates and
 * base classes once and passes them to both `getInstance` and the class body, so both see the same
 * operations in the same order. Inside `getInstance`, the new instance is filled with id-keyed
 * mappings, and each mapping is merged with the same mapping of every base class's singleton.
 * Subclasses supply the inheritance relation kind, the contained element kinds, attribute output,
 * operation bodies and the attribute and default-document mappings. One `StringBuilder` and one
 * imports set are threaded through every step; they are appended to, and trailing separators are
 * trimmed in place.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.OperationTemplate;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionBranchPO;
import de.vw.exam.server.data.design.so.op.OpArgumentSO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ImportKind;
import de.vw.exam.server.generator.subgenerator.api.util.ResolvedLinkKind;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PythonCodeGeneratorForClassBase extends PythonCodeGeneratorForElementKindBase {

  /**
   * Name of the module-level Python lock variable. It is written where the lock is created and
   * again in the `acquire` and `release` calls inside `getInstance`, so all three uses must agree.
   */
  private static final String MUTEX_VARIABLE = "exam_local_getInstance_mutex";

  public PythonCodeGeneratorForClassBase(ElementKind elementKind) {
    super(elementKind);
  }

  public PythonCodeGeneratorForClassBase(Collection<ElementKind> elementKinds) {
    super(elementKinds);
  }

  /**
   * `preloadElements` runs before any text is appended, so a generic child element aborts
   * generation with `GenericUsedException` before anything is written for this class.
   */
  @Override
  public void generateCode(IElement element,
                           StringBuilder codeBuilder,
                           int indent,
                           Set<ImportInfo> imports)
    throws AbortActionException {

    // This local indent is raised for the class body and for each method body, then lowered again
    // so that each following `def` lines up at class level.
    int currentIndent = indent;

    preloadElements(element.getVersion());
    generateNameOperation(codeBuilder, element.getVersion(), currentIndent, imports);

    // The same template list feeds the method, argument and default-document mappings in
    // `getInstance` and the method definitions below.
    List<OperationTemplate> operationTemplates = SubGeneratorUtil.getAllOperationTemplates(
      getModelAPI(),
      getVersionConfigAPI(),
      element,
      null);

    // Keyed by element id. The values give the base-class order both in the class header and in
    // the mapping merges inside `getInstance`.
    Map<Long, XmElementPO> parentClasses = getBaseClasses(element.getVersion());

    generateGetInstanceOperation(
      codeBuilder,
      element,
      operationTemplates,
      parentClasses.values(),
      currentIndent,
      imports);

    // create a new Python class with the name "TheClass"
    appendIndent(codeBuilder, currentIndent, getIndentSize());
    // With no model base and no additional base, the header written here reads `class TheClass(`,
    // a newline, `cTH.versionCtrl.ExamBaseClass` and then `):`.
    codeBuilder.append(WORDS.CLASS.getLiteral()); // "class"
    codeBuilder.append(' ');

    codeBuilder.append("TheClass");
    codeBuilder.append("(\n");

    // Python base classes
    if (parentClasses.isEmpty()) {
      // no model base class: derive from the framework base class
      appendIndent(codeBuilder, currentIndent, getIndentSize());
      // The framework base class is used only when the element has no model generalization.
      codeBuilder.append("cTH.versionCtrl.ExamBaseClass");
      codeBuilder.append(",\n");
    }
    for (XmElementPO parentImplClass : parentClasses.values()) {
      // The module name comes from the base class UUID, and an import for it is recorded so that
      // `module.TheClass` resolves in the generated file.
      String superClassName = GeneratorCommonConventions.uuidToPythonModuleName(parentImplClass.getUuid());
      imports.add(new ImportInfo(superClassName));

      appendIndent(codeBuilder, currentIndent, getIndentSize());
      codeBuilder.append(superClassName);
      codeBuilder.append(".");
      codeBuilder.append("TheClass");
      codeBuilder.append(",\n");
    }

    // Every base line written so far ends in ",\n". A non-null additional base is appended as the
    // last entry without a trailing comma, so the comma before it is kept.
    String additionalBase = getAdditionalBaseClasses(element.getVersion(), imports);
    if (additionalBase != null) {
      appendIndent(codeBuilder, currentIndent, getIndentSize());
      codeBuilder.append(additionalBase);
    }
    else {
      // At least one base line is always written (the framework base or a parent), so this trim
      // always removes a trailing ",\n". For parents A and B the result is
      // `A.TheClass,\nB.TheClass` followed by `)`.
      codeBuilder.setLength(codeBuilder.length() - 2);
    }

    codeBuilder.append(')');
    codeBuilder.append(":\n\n");

    // Attributes and methods are written one level inside the class.
    ++currentIndent;

    // The returned count is checked at the end to decide whether the body needs a `pass`.
    int numAttributesGenerated = generateAttributes(element.getVersion(), codeBuilder, currentIndent, imports);

    // for each operation
    for (OperationTemplate operationTemplate : operationTemplates) {

      SubGeneratorUtil.checkGeneric(operationTemplate);

      // get the operations arguments and create method statement
      StringBuilder inoutInArgListStr = new StringBuilder();
      // Three lists are built per operation. The first is the Python parameter list (IN and IN_OUT
      // names, with IN defaults). The second holds local-variable access expressions for OUT and
      // IN_OUT arguments. The third holds the bare names of IN and IN_OUT arguments. Every entry
      // ends in ", ", which is trimmed after the loop.
      StringBuilder outInoutArgListStr = new StringBuilder();
      StringBuilder inoutInArgValListStr = new StringBuilder();

      for (OpArgumentSO arg : operationTemplate.getArguments()) {
        // OUT arguments never enter the signature; they appear only in the access-expression list.
        // Mechanisms without a case add nothing.
        switch (arg.getMechanism()) {
        case IN_OUT:
          inoutInArgListStr.append(arg.getName());
          inoutInArgListStr.append(", ");

          // IN_OUT arguments appear both as a parameter, never with a default, and in the
          // access-expression list.
          appendToOutInoutArgListStr(operationTemplate, arg, outInoutArgListStr);

          inoutInArgValListStr.append(arg.getName());
          inoutInArgValListStr.append(", ");
          break;

        case IN:
          String defaultValue;
          // An ENUM argument with a default literal is wrapped as `@literal@`, so RED becomes
          // `@RED@`. Any other argument uses its trimmed default value, and a null default becomes
          // empty.
          if ( (arg.getPyType() == PythonType.ENUM) && ! StringUtil.isEmpty(arg.getDefaultLiteral())) {
            defaultValue = '@' + arg.getDefaultLiteral() + '@';
          }
          else {
            defaultValue = StringUtil.nonNullTrim(arg.getDefaultValue());
          }

          // An empty default adds no `= ...` part, so the parameter has no default in the
          // generated signature. Otherwise the text becomes " = " plus the link-resolved Python
          // expression, with any needed imports added.
          if ( ! defaultValue.isEmpty()) {
            try {
              defaultValue = " = " + SubGeneratorUtil.replaceLinksByPythonCode(
                getModelAPI(), getVersionConfigAPI(),
                defaultValue,
                ResolvedLinkKind.ID_BASED,
                imports);
            }
            catch (UnallowedLinkTypeException e) {
              // A disallowed link in a default is rethrown unchecked, naming the argument and the
              // operation UUID.
              throw new RuntimeException(String.format(
                "Invalid Link in defaultValue of Argument %s of Operation %s",
                arg.getName(),
                operationTemplate.getUuid()), e);
            }
          }
          inoutInArgListStr.append(arg.getName());
          inoutInArgListStr.append(defaultValue);
          inoutInArgListStr.append(", ");

          inoutInArgValListStr.append(arg.getName());
          inoutInArgValListStr.append(", ");
          break;

        case OUT:
          appendToOutInoutArgListStr(operationTemplate, arg, outInoutArgListStr);
        }
      }
      // cut the last ", "
      if (inoutInArgListStr.length() > 0) {
        // For example, "a, b = 1, " becomes "a, b = 1".
        inoutInArgListStr.setLength(inoutInArgListStr.length() - 2);
      }
      if (outInoutArgListStr.length() > 0) {
        outInoutArgListStr.setLength(outInoutArgListStr.length() - 2);
      }
      if (inoutInArgValListStr.length() > 0) {
        inoutInArgValListStr.setLength(inoutInArgValListStr.length() - 2);
      }

      // define operation in Python
      appendIndent(codeBuilder, currentIndent, getIndentSize());

      codeBuilder.append(WORDS.DEF.getLiteral());
      codeBuilder.append(' ');
      codeBuilder.append(operationTemplate.getName());
      // `self` always comes first. A comma follows only when parameters exist, giving `def
      // run(self):` or `def run(self, a, b = 1):`.
      codeBuilder.append("(self");
      if (inoutInArgListStr.length() > 0) {
        codeBuilder.append(", ");
        codeBuilder.append(inoutInArgListStr);
      }
      codeBuilder.append("):\n");

      ++currentIndent;

      // The subclass writes the method body one level deeper, receiving the OUT/IN_OUT access list
      // and the IN/IN_OUT name list as comma-separated strings.
      generateOperationContent(
        element,
        operationTemplate,
        outInoutArgListStr.toString(),
        inoutInArgValListStr.toString(),
        codeBuilder,
        currentIndent,
        imports);

      // Two newlines end each method, and the indent returns to class level before the next `def`.
      codeBuilder.append('\n').append('\n');
      --currentIndent;
    }

    // A Python class body cannot be empty, so `pass` is written only when there are no operations
    // and no attributes.
    if (operationTemplates.size() == 0) {
      if (numAttributesGenerated == 0) {
        appendIndent(codeBuilder, currentIndent, getIndentSize());
        codeBuilder.append(WORDS.PASS.getLiteral());
        codeBuilder.append('\n');
      }
    }
    
    --currentIndent;
  }

  /**
   * An SD implementation type selects the SD format of the access statement; every other type
   * selects the AD format. The formatted entry gets the same ", " suffix as the other lists.
   */
  private static void appendToOutInoutArgListStr(OperationTemplate operationTemplate, OpArgumentSO arg, StringBuilder outInoutArgListStr) {
    ImplementationDiagramType implDiagType = (operationTemplate.getImplementationType() == ImplementationType.SD)
      ? ImplementationDiagramType.SD
      : ImplementationDiagramType.AD;
    outInoutArgListStr.append(String.format(
      Statement.LOCAL_VARIABLES_ACCESS.getFormatStr(implDiagType),
      arg.getName()));
    outInoutArgListStr.append(", ");
  }

  /**
   * Writes `theInstance._versionIndependentModulename = "<module>"` and a blank line. It runs
   * inside `getInstance` after `theInstance` has been created, and the module name comes from the
   * element UUID by the same conversion used for base class imports.
   */
  protected void generateModuleNameAttribute(StringBuilder codeBuilder,
                                             IElement element,
                                             int indent) {
    int currentIndent = indent;

    String moduleName = GeneratorCommonConventions.uuidToPythonModuleName(element.getUuid());

    appendIndent(codeBuilder, currentIndent, getIndentSize());
    codeBuilder.append("theInstance.");
    codeBuilder.append("_versionIndependentModulename");
    codeBuilder.append(" = \"");
    codeBuilder.append(moduleName);
    codeBuilder.append('"');
    codeBuilder.append("\n\n");
  }

  /**
   * Writes the attribute mapping for `theInstance` at the given indent; the base classes are
   * passed so their mappings can be included.
   */
  protected abstract void generateAttributeMapping(StringBuilder codeBuilder,
                                                   XmElementPO classElement,
                                                   Collection<XmElementPO> baseClasses,
                                                   int indent);

  /**
   * Writes the default-document mapping inside `getInstance` after the argument mapping.
   */
  protected abstract void generateDefaultDocumentStepInReportMapping(StringBuilder codeBuilder,
                                                                     List<OperationTemplate> operationTemplates,
                                                                     Collection<XmElementPO> baseClasses,
                                                                     int indent);

  /**
   * The relation kind returned here is used both in `preloadElements` and in `getBaseClasses` to
   * find generalizations of the element.
   */
  protected abstract RelationKind getInheritanceRelationKind(ElementKind elementKind);

  /**
   * The kinds of child elements loaded by `preloadElements`.
   */
  protected abstract Collection<ElementKind> getContainedElementsKinds(ElementKind elementKind);

  /**
   * Returns the number of attributes written; zero, together with no operations, leads to a `pass`
   * body.
   */
  protected abstract int generateAttributes(XmElementVersionPO elementVersion,
                                            StringBuilder codeBuilder,
                                            int indent,
                                            Set<ImportInfo> imports)
    throws AbortActionException;

  /**
   * Writes the body of one method at the given indent.
   */
  protected abstract void generateOperationContent(IElement element,
                                                   OperationTemplate operationTemplate,
                                                   String outInoutArgListStr,
                                                   String inoutInArgValListStr,
                                                   StringBuilder codeBuilder,
                                                   int indent,
                                                   Set<ImportInfo> imports)
    throws AbortActionException;

  /**
   * Returns relations starting from the given child element ids; their targets are loaded together
   * with the inheritance targets.
   */
  protected abstract List<XmElementRelationPO> preloadContaineeRefs(Collection<Long> childIds, ElementKind elementKind);

  /**
   * Looks up the inheritance relations of this version and the contained children of the matching
   * kinds, then fetches the target elements of all those relations in one `getElementPOsByIds`
   * call. The fetched map is discarded, so the effect of this method lies in those model API calls
   * and in the generic-child check.
   */
  protected void preloadElements(XmElementVersionPO elementVersionPO) throws GenericUsedException {
    final ElementKind elementKind = elementVersionPO.getElementKind();
    final String sessionId = CallerContext.getCurrentSessionIdWithModel();

    List<XmElementRelationPO> relations = getVersionConfigAPI().findRelationsFrom(
      sessionId,
      elementVersionPO.getId(),
      Collections.singleton(getInheritanceRelationKind(elementKind))
    );

    Long elementId = IdUtilPO.asPO(elementVersionPO);

    // load the contained child elements
    Map<Long, IElement> elementDetailPOChildren = getModelAPI().findElementsByParentId(
      elementId, getContainedElementsKinds(elementKind), true);

    // fail if any child element is generic
    for (IElement elementDetailPOChild : elementDetailPOChildren.values()) {
      // `hasVersion` is checked first, so a child without a version is skipped instead of being
      // dereferenced.
      if (elementDetailPOChild.hasVersion() && elementDetailPOChild.getVersion().isGeneric()) {
        throw new GenericUsedException();
      }
    }

    Collection<Long> childPOIds = IdUtilElement.asPOSet0(elementDetailPOChildren.values());

    List<XmElementRelationPO> preloadContaineeRefs = preloadContaineeRefs(childPOIds, elementKind);

    // Sized for both lists, so that inheritance relations come first and the child relations
    // follow.
    List<XmElementRelationPO> allRelations = new ArrayList<>(relations.size() + preloadContaineeRefs.size());
    allRelations.addAll(relations);
    allRelations.addAll(preloadContaineeRefs);

    // Uses the same relation-to-id conversion that `getBaseClasses` uses for its target lookup.
    getModelAPI().getElementPOsByIds(IdUtilPO.toAsPOSet1(allRelations));
  }

  /**
   * Finds the inheritance relations from this version with `null` as the second filter. It then
   * converts them to ids and returns the matching elements keyed by id; with no generalizations
   * the map is empty and the framework base is used.
   */
  protected Map<Long, XmElementPO> getBaseClasses(XmElementVersionPO elementVersionPO) {
    List<XmElementRelationPO> generalizations = getModelAPI().findRelation(
      IdUtilPO.asPO(elementVersionPO),
      null,
      getInheritanceRelationKind(elementVersionPO.getElementKind()));

    Collection<Long> toIDs = IdUtilPO.toAsPOSet1(generalizations);
    return getModelAPI().getElementPOsByIds(toIDs);
  }

  /**
   * By default this returns no extra base. A subclass may return one Python base expression,
   * appended after the other bases without a comma, and record its imports in the given set.
   */
  protected String getAdditionalBaseClasses(XmElementVersionPO elementVersionPO, Set<ImportInfo> imports) {
    return null;
  }

  /**
   * Create a function called getInstance which creates on its first call and returns a static (!) instance
   * of the model class. Access to the instance is guarded by a thread lock.
   */
  protected void generateGetInstanceOperation(StringBuilder pythonCode,
                                              IElement classToGenerateFor,
                                              List<OperationTemplate> operationTemplates,
                                              Collection<XmElementPO> baseClasses,
                                              int indent,
                                              Set<ImportInfo> imports) {
    // The local indent is raised for the function body, the `try` block and the `if` block, then
    // lowered so that `finally` and `return` line up correctly.
    int currentIndent = indent;

    // code like: theInstance = None

    appendIndent(pythonCode, currentIndent, getIndentSize());
    // A module-level variable that starts as None and holds the single instance after the first
    // call.
    pythonCode.append("theInstance = None\n");

    // create a global thread mutex for getInstance
    // code like:
    // import threading
    // exam_local_getInstance_mutex = threading.Lock()

    imports.add(new ImportInfo("threading", ImportKind.UNMAPPED));

    appendIndent(pythonCode, currentIndent, getIndentSize());
    pythonCode.append(MUTEX_VARIABLE);
    // The lock is created once, when the module is executed, and is shared by every `getInstance`
    // call.
    pythonCode.append(" = threading.Lock()\n");

    appendIndent(pythonCode, currentIndent, getIndentSize());
    pythonCode.append(WORDS.DEF.getLiteral()); // def
    pythonCode.append(' ');
    pythonCode.append("getInstance()");

    pythonCode.append(":\n");

    ++currentIndent;

    // hook for subclasses to make getInstance() tolerate cyclic calls
    generateTolerateCycleMethodCalls(pythonCode, currentIndent);

    // code like:
    // exam_local_getInstance_mutex.acquire()

    appendIndent(pythonCode, currentIndent, getIndentSize());
    // The lock is acquired before `try`, so the `finally` below releases it even when
    // initialization raises, and only an acquired lock is released.
    pythonCode.append(MUTEX_VARIABLE);
    pythonCode.append(".acquire()\n");

    // code like:
    // try:

    appendIndent(pythonCode, currentIndent, getIndentSize());
    pythonCode.append(WORDS.TRY.getLiteral()); // try
    pythonCode.append(":\n");
    ++currentIndent;

    appendIndent(pythonCode, currentIndent, getIndentSize());
    // `global` is needed because the assignment below would otherwise create a local variable and
    // leave the module variable None.
    pythonCode.append("global theInstance\n");

    appendIndent(pythonCode, currentIndent, getIndentSize());
    // Only the first caller constructs and fills the instance; later callers go straight to the
    // return.
    pythonCode.append("if theInstance == None:\n");
    ++currentIndent;

    appendIndent(pythonCode, currentIndent, getIndentSize());
    pythonCode.append("theInstance = ");
    pythonCode.append("TheClass");
    pythonCode.append("()\n\n");

    // module name attribute
    generateModuleNameAttribute(pythonCode, classToGenerateFor, currentIndent);

    // generate attribute mapping
    generateAttributeMapping(pythonCode, classToGenerateFor.getElement(), baseClasses, currentIndent);

    // method mapping
    generateMethodMapping(pythonCode, operationTemplates, baseClasses, currentIndent);

    // argument mapping
    generateArgumentMapping(pythonCode, operationTemplates, baseClasses, currentIndent);

    // mapping for getting in one go class/element attributes, operations and arguments (aka "the default document")
    generateDefaultDocumentStepInReportMapping(pythonCode, operationTemplates, baseClasses, currentIndent);

    // Two levels are dropped, one for the `if` and one for the `try`, so that `finally` aligns
    // with `try`.
    --currentIndent;
    --currentIndent;

    appendIndent(pythonCode, currentIndent, getIndentSize());
    pythonCode.append(WORDS.FINALLY.getLiteral()); // finally:
    pythonCode.append(":\n");
    ++currentIndent;

    appendIndent(pythonCode, currentIndent, getIndentSize());
    pythonCode.append(MUTEX_VARIABLE);
    pythonCode.append(".release()\n\n");

    --currentIndent;
    appendIndent(pythonCode, currentIndent, getIndentSize());
    // The return sits at function-body level, after the `try`/`finally`, and runs after the lock
    // is released.
    pythonCode.append("return theInstance\n\n\n");
  }

  /**
   * The default writes nothing. An override may emit code at the function-body indent before the
   * lock is acquired.
   */
  protected void generateTolerateCycleMethodCalls(StringBuilder pythonCode, int currentIndent) {
    // to be overwritten in sub classes
  }

  /**
   * Writes an indented `cTH.methodEntry(...)` call for the operation, adding version and branch
   * arguments only when the template has both ids.
   */
  protected void generateMethodEntry(StringBuilder codeBuilder,
                                     String classUUID,
                                     OperationTemplate opTemplate,
                                     int currentIndent) {
    appendIndent(codeBuilder, currentIndent, getIndentSize());
    String versionBranchArgs = createVersionBranchArgs(opTemplate.getBranchId(), opTemplate.getVersionId(), getVersionConfigAPI());
    generateMethodExitOrEntry(codeBuilder, "methodEntry", classUUID, opTemplate.getName(), versionBranchArgs);
  }

  /**
   * Writes the matching indented `cTH.methodExit(...)` call, with the same argument rules as
   * `generateMethodEntry`.
   */
  protected void generateMethodExit(StringBuilder codeBuilder,
                                    String classUUID,
                                    OperationTemplate opTemplate,
                                    int currentIndent,
                                    boolean commentedOut) {
    appendIndent(codeBuilder, currentIndent, getIndentSize());
    String versionBranchArgs = createVersionBranchArgs(opTemplate.getBranchId(), opTemplate.getVersionId(), getVersionConfigAPI());
    generateMethodExitOrEntry(codeBuilder, "methodExit", classUUID, opTemplate.getName(), versionBranchArgs);
  }

  /**
   * Generate a map like: 'id1': 'methodName1', merged with the same map of each base class.
   */
  protected void generateMapping(StringBuilder codeBuilder,
                                 Map<String, String> mapping,
                                 Collection<XmElementPO> baseClasses,
                                 String mappingName,
                                 int indent) {
    // Entries are written one level deeper than the assignment line.
    final int currentIndent = indent + 1;

    StringBuilder methodMap = new StringBuilder();
    for (Map.Entry<String, String> entry : mapping.entrySet()) {
      appendIndent(methodMap, currentIndent, getIndentSize());
      methodMap.append(entry.getKey());
      methodMap.append(": ");
      methodMap.append(entry.getValue());
      methodMap.append(",\n");
    }
    if (methodMap.length() > 0) {
      // Removes the last ",\n", so the closing brace follows the final entry directly. One entry
      // gives `theInstance.methodMap = {`, a newline, `'7': 'run'}`; an empty mapping gives `{`
      // followed by a newline and `}`.
      methodMap.setLength(methodMap.length() - 2);
    }

    appendIndent(codeBuilder, indent, getIndentSize());
    codeBuilder.append("theInstance.");
    codeBuilder.append(mappingName);
    codeBuilder.append(" = {\n");
    codeBuilder.append(methodMap);
    codeBuilder.append("}\n");

    // get mappings from base classes
    for (XmElementPO element : baseClasses) {
      // Each base class merge follows the class's own literal. Python `dict.update` overwrites
      // equal keys, so base-class entries replace same-id entries, and later base classes win over
      // earlier ones.
      appendIndent(codeBuilder, indent, getIndentSize());
      String baseClassModuleName = GeneratorCommonConventions.uuidToPythonModuleName(element.getUuid());
      // theInstance.methodMap.update(<baseClassModule>.getInstance().methodMap)
      codeBuilder.append("theInstance.");
      codeBuilder.append(mappingName);
      codeBuilder.append(".update(");
      codeBuilder.append(baseClassModuleName);
      codeBuilder.append(".");
      // Calling the base module's `getInstance()` creates and fills the base singleton if it does
      // not exist yet, so its mapping is complete before it is merged.
      codeBuilder.append("getInstance()");
      codeBuilder.append(".");
      codeBuilder.append(mappingName);
      codeBuilder.append(")\n");
    }
  }

  private void generateMethodMapping(StringBuilder codeBuilder,
                                     List<OperationTemplate> operationTemplates,
                                     Collection<XmElementPO> baseClasses,
                                     int indent) {
    // `LinkedHashMap` keeps the operation order in the generated literal. Keys are quoted ids, and
    // if two templates share an id, the later name is kept.
    Map<String, String> mapToGenerate = new LinkedHashMap<>();

    for (OperationTemplate opTemplate : operationTemplates) {
      // Both key and value are wrapped in single quotes, giving Python string literals such as
      // `'7': 'run'`.
      mapToGenerate.put("'" + opTemplate.getId() + "'", "'" + opTemplate.getName() + "'");
    }

    generateMapping(codeBuilder, mapToGenerate, baseClasses, "methodMap", indent);
  }

  /**
   * Python code mapping operation ids to the argument descriptions of each operation, like:
   * <p>
   * theInstance.argMap = {
   * 'opId1': {'argId1': ..., 'argId2': ...},
   * ...
   * }
   */
  private void generateArgumentMapping(StringBuilder codeBuilder,
                                       List<OperationTemplate> operationTemplates,
                                       Collection<XmElementPO> baseClasses,
                                       int indent) {
    Map<String, String> mapToGenerate = new LinkedHashMap<>();

    for (OperationTemplate opTemplate : operationTemplates) {
      // Builds one inner dict literal per operation, keyed by the argument local id.
      StringBuilder argMapOp = new StringBuilder();

      argMapOp.append('{');
      for (OpArgumentSO opArg : opTemplate.getArguments()) {
        argMapOp.append("'");
        argMapOp.append(opArg.getLocalId());
        argMapOp.append("': ");
        // The format receives the argument name, the literal of its mechanism and its position,
        // taken from `indexOf`, which returns the first equal argument in the list.
        argMapOp.append(String.format(
          Statement.VERSION_CREATE_ATTRIBUTE_MAPPING_CLASS_INSTANCE.getFormatStr(null),
          opArg.getName(),
          opArg.getMechanism().getLiteral(),
          opTemplate.getArguments().indexOf(opArg)
        ));
        argMapOp.append(", ");
      }
      // cut the last ', '
      if (argMapOp.length() > 1) {
        argMapOp.setLength(argMapOp.length() - 2);
      }
      argMapOp.append('}');

      // Operation ids are quoted keys, exactly as in `methodMap`, so both mappings share keys.
      mapToGenerate.put("'" + opTemplate.getId() + "'", argMapOp.toString());
    }

    generateMapping(codeBuilder, mapToGenerate, baseClasses, "argMap", indent);
  }

  /**
   * A static variant that reads the name, branch, version and API from a `ReturnContext`. Unlike
   * the instance methods, it writes no indent first.
   */
  protected static void generateMethodExit(StringBuilder codeBuilder,
                                           String classUUID,
                                           ReturnContext returnContext) {
    String versionBranchArgs = createVersionBranchArgs(returnContext.getBranchId(), returnContext.getVersionId(), returnContext.getVersionConfigAPI());
    generateMethodExitOrEntry(codeBuilder, "methodExit", classUUID, returnContext.getName(), versionBranchArgs);
  }

  /**
   * Output looks like `cTH.methodExit("<module>", _getFullQualifiedName_() + ".run", <version>,
   * "<branch>")` followed by a blank line; the version and branch parts come only from
   * `versionBranchArgs`.
   */
  private static void generateMethodExitOrEntry(StringBuilder codeBuilder,
                                                String cTHMethodName,
                                                String classUUID,
                                                String name,
                                                String versionBranchArgs) {
    codeBuilder.append("cTH." + cTHMethodName + "(\"");
    codeBuilder.append(GeneratorCommonConventions.uuidToPythonModuleName(classUUID));
    codeBuilder.append("\", ");
    codeBuilder.append("_getFullQualifiedName_()");
    codeBuilder.append(" + \".");
    codeBuilder.append(name);
    codeBuilder.append("\"");
    codeBuilder.append(versionBranchArgs);
    codeBuilder.append(")\n\n");
  }

  /**
   * Returns an empty string unless both ids are set. The branch name is added only when the branch
   * is found, so the result is empty, ", <version>", or ", <version>, \"<branch>\"".
   */
  private static String createVersionBranchArgs(Integer branchId, Integer versionId, IVersionConfigAPI vcAPI) {
    StringBuilder strB = new StringBuilder();
    if ((versionId != null) && (branchId != null)) {
      strB.append(", ");
      strB.append(versionId);

      String sessionId = CallerContext.getCurrentSessionIdWithModel();
      XmVersionBranchPO branchPO = vcAPI.findBranch(sessionId, branchId);

      if (branchPO != null) {
        strB.append(", \"");
        strB.append(branchPO.getName());
        strB.append("\"");
      }
    }
    return strB.toString();
  }

}
