package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;

import java.util.Set;

/**
 * Often there are more than one parameter needed for the element generators.
 * This class is a wrapper for better handling.
 */
public class GenerateParameters {
    /** The main object used by most of all generator classes */
    public final StringBuilder codeBuilder;
    /** The current indent level */
    public final int indent;
    /** The set to collect used import classes */
    public final Set<ImportInfo> imports;
    /** The element to generate */
    public final IElement element;

    /**
     * Constructor
     * @param codeBuilder the generated code buffer
     * @param indent the current indent
     * @param imports the import list
     * @param element the element to generate
     */
    public GenerateParameters(StringBuilder codeBuilder, int indent, Set<ImportInfo> imports, IElement element) {
        this.codeBuilder = codeBuilder;
        this.indent = indent;
        this.imports = imports;
        this.element = element;
    }

    /**
     * Changes the indent
     * @param generateParameters the existing parameter to be cloned
     * @param indent the modified indent
     */
    public GenerateParameters(GenerateParameters generateParameters, int indent) {
        this(generateParameters.codeBuilder, indent, generateParameters.imports, generateParameters.element);
    }
}
