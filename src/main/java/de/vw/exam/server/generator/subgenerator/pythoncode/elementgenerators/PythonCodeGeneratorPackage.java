/*
 * Generates Python code for the package element kinds in ElementKindUtil.PACKAGE_VARIANTS.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Set;

/**
 * Generator Subcomponent that generates adequate Python-Code for an Element of kind Package.
 * 
 */
public class PythonCodeGeneratorPackage extends PythonCodeGeneratorForElementKindBase {

	public PythonCodeGeneratorPackage() {
		super(ElementKindUtil.PACKAGE_VARIANTS);
	}

	@Override
	public void generateCode(final IElement element, final StringBuilder codeBuilder, 
			final int currentIndent, final Set<ImportInfo> imports) throws AbortActionException
	{
		// A package contributes only the name operation for its version, with no description or
		// other operations.
		generateNameOperation(codeBuilder, element.getVersion(), currentIndent, imports);
	}

}
