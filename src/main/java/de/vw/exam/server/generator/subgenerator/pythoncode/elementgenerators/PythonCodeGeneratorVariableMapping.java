/*
 * Writes Python source into the shared code builder for a variable-mapping element. First the base
 * class emits the name and description operations at the parent indent. Then it writes a
 * `mappings(passThrough)` function one level deeper, with one `cTH.setVariableMappingByAttrId`
 * call for each mapping whose simulation variable is not blank. The mapping entries come from a
 * mapping SO built from the element detail, and the category comes from the detail PO itself. When
 * no call is written, `pass` keeps the function body valid Python.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.mappings.XmVariableMappingPO;
import de.vw.exam.server.data.design.so.vm.VMMappingSO;
import de.vw.exam.server.data.design.so.vm.VMVariableMappingSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

/**
 * This class generates pythonCode for elements with elementKind VARIABLE_MAPPING
 */
public class PythonCodeGeneratorVariableMapping extends PythonCodeGeneratorForElementKindBase {

    /**
     * Constructor
     */
    public PythonCodeGeneratorVariableMapping() {
        super(ElementKind.VARIABLE_MAPPING);
    }

    /**
     * Everything is appended to codeBuilder in call order. The imports set is passed on only to
     * the name and description step.
     */
    @Override
    public void generateCode(final IElement element, final StringBuilder codeBuilder,
            final int parentIndentLevel, final Set<ImportInfo> imports) throws AbortActionException {
        // Variables:
        int currentIndentLevel = parentIndentLevel;
        // The indent size is combined with the level on every indented line, so body lines end up
        // one indent unit deeper than the def line.
        final int currentIndentSize = getIndentSize();

        // Generate name and description operations:
        generateNameAndDescriptionOperations(codeBuilder, element.getVersion(), parentIndentLevel, imports);

        // generate mappings method
        appendIndent(codeBuilder, currentIndentLevel, currentIndentSize);
        codeBuilder.append(WORDS.DEF.getLiteral());
        codeBuilder.append(' ');
        codeBuilder.append("mappings");
        codeBuilder.append("(");
        codeBuilder.append("passThrough");
        codeBuilder.append(")");
        codeBuilder.append(":\n");

        // Enter python function scope
        currentIndentLevel++;
        // This flag stays true until a call is emitted. The comment line written below is not a
        // Python statement, so a body holding only that comment would not compile without `pass`.
        boolean generatePass = true;

        // Generate mappings
        appendIndent(codeBuilder, currentIndentLevel, currentIndentSize);
        codeBuilder.append('#');
        codeBuilder.append("mapping class instances:\n");

        // Generate mappings for model domain elements:
        // Attribute-id -> SimVar
        final Long elementId = IdUtilElement.asPO(element);
        // A full-name fetcher bound to this element's id is handed to SOGetterSetter together with
        // the element detail to obtain the SO whose mappings drive the loop.
        final IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(),
                elementId);
        final VMVariableMappingSO variableMappingSO = SOGetterSetter.getVariableMappingSO(fullName, element.getDetail());
        // The cast requires the detail to be an XmVariableMappingPO, otherwise a
        // ClassCastException is thrown. Its category is the same for every emitted call.
        final XmVariableMappingPO vmMappingPO = (XmVariableMappingPO) element.getDetail();
        for (final VMMappingSO mapping : variableMappingSO.getMappings()) {
            // Ignore empty mappings:
            final String simVarName = StringUtil.nonNullTrim(mapping.getSimulationVariable());
            if (!simVarName.isEmpty()) {
                appendIndent(codeBuilder, currentIndentLevel, currentIndentSize);
                // Arguments are, in order: quoted attribute id, short name, simulation variable,
                // unit, task, description, category and passThrough.
                codeBuilder.append("cTH.setVariableMappingByAttrId(");
                codeBuilder.append('\'');
                // The attribute id is placed between single quotes as is, without the string
                // conversion applied to the short name.
                codeBuilder.append(mapping.getAttrId());
                codeBuilder.append('\'');
                codeBuilder.append(", ");
                // A short-name id takes precedence and is rendered through the
                // VERSION_SHORTNAME_BY_ID format. Otherwise a trimmed, converted literal string is
                // used. If both are empty, None is written.
                if (!StringUtil.isEmpty(mapping.getShortNameId())) {
                    codeBuilder.append(
                            String.format(Statement.VERSION_SHORTNAME_BY_ID.getFormatStr(null), mapping.getShortNameId()));
                } else {
                    if (!StringUtil.isEmpty(mapping.getShortNameString())) {
                        codeBuilder.append('\'');
                        codeBuilder.append(FlowGenerator.convertToPythonCodeString(mapping.getShortNameString().trim()));
                        codeBuilder.append('\'');
                    } else {
                        codeBuilder.append(WORDS.NONE.getLiteral());
                    }
                }
                codeBuilder.append(", ");
                // The raw, untrimmed simulation variable is used here with its string delimiters
                // removed. The trimmed copy only decided whether to skip the mapping.
                appendPythonStringExpression(codeBuilder, StringUtil.removeStringDelimiters(mapping.getSimulationVariable()));
                codeBuilder.append(", ");
                // Unit, task and description each fall back to the Python None literal when empty,
                // so the argument count stays fixed.
                if (StringUtil.isEmpty(mapping.getUnit())) {
                    codeBuilder.append(WORDS.NONE.getLiteral());
                } else {
                    appendPythonStringExpression(codeBuilder, mapping.getUnit());
                }
                codeBuilder.append(", ");
                if (StringUtil.isEmpty(mapping.getTask())) {
                    codeBuilder.append(WORDS.NONE.getLiteral());
                } else {
                    appendPythonStringExpression(codeBuilder, mapping.getTask());
                }
                codeBuilder.append(", ");
                if (StringUtil.isEmpty(mapping.getDescription())) {
                    codeBuilder.append(WORDS.NONE.getLiteral());
                } else {
                    appendPythonStringExpression(codeBuilder, mapping.getDescription());
                }
                codeBuilder.append(", ");
                // The category is read from the element detail rather than the mapping, so all
                // calls in one function share it.
                if (StringUtil.isEmpty(vmMappingPO.getCategory())) {
                    codeBuilder.append(WORDS.NONE.getLiteral());
                } else {
                    appendPythonStringExpression(codeBuilder, vmMappingPO.getCategory());
                }
                codeBuilder.append(", ");
                codeBuilder.append("passThrough");
                codeBuilder.append(")");
                codeBuilder.append('\n');
                generatePass = false;
            }
        }
        // This blank line is written whether or not any call was emitted, so a `pass` follows it
        // at body indent.
        codeBuilder.append('\n');

        // Append pass if nothing has been generated:
        if (generatePass) {
            appendIndent(codeBuilder, currentIndentLevel, currentIndentSize);
            codeBuilder.append(WORDS.PASS.getLiteral());
            codeBuilder.append('\n');
        }

        // Leave python function scope
        currentIndentLevel--;
    }
}
