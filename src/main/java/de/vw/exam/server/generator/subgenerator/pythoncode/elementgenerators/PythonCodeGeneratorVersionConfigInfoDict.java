/*
 * Produces a Python dict file named versionConfigInfo.py for elements of kind VERSION_CONFIG. It
 * writes a single string entry, DefaultPythonEncoding, holding the lowercased enum name of the
 * effective default encoding that VersionConfigUtil resolves for the element.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.modelapi.util.VersionConfigUtil;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.Encoding;

public class PythonCodeGeneratorVersionConfigInfoDict extends PythonCodeGeneratorDictBase {

    @Override
    public String getFileName(final IElement elementToGenerateFor, final XmActionScope actionScope,
            final Long versionPickerId) {
        // The path is derived from the element's UUID plus the fixed file name. The action scope
        // and picker id do not affect it.
        return GeneratorCommonConventions.uuidToCodeFilePath(elementToGenerateFor.getUuid(), "versionConfigInfo.py");
    }

    @Override
    public boolean isValidElementKind(final ElementKind elementKind) {
        return elementKind == ElementKind.VERSION_CONFIG;
    }

    @Override
    protected void generateMapEntries(final IElement element, final StringBuilder codeBuilder,
            final int parentIndentLevel) throws GenericUsedException {

        // A session with a model is required. If there is none, an IllegalStateException is thrown
        // before any entry is written.
        final String sessionId = CallerContext.getCurrentSessionIdWithModel();
        if (sessionId == null) {
            throw new IllegalStateException("SessionID is null.");
        }
        final Encoding defaultPythonEncoding = VersionConfigUtil//
                .getEffectiveDefaultEncoding(getVersionConfigAPI(), element.getPOId())//
                .getEncoding();

        // The enum constant name is lowercased, so a constant named UTF_8 would be written as
        // utf_8.
        generateStringMapEntry("DefaultPythonEncoding", //
                defaultPythonEncoding.name().toLowerCase(),//
                codeBuilder, parentIndentLevel);
    }

}
