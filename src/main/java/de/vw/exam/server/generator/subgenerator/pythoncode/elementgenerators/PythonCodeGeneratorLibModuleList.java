/*
 * Writes a plain-text list of the uuids of all LIB_MODULE elements, one per line sorted by uuid
 * and followed by a blank line. The list goes to LibModuleList.txt under the generating element's
 * uuid path. It is accepted only for VERSION_PICKER elements and gets no signed checksum.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.List;
import java.util.Set;

public class PythonCodeGeneratorLibModuleList extends PythonCodeGeneratorAbstractBase {

	@Override
	public void generateCode(final IElement element, final StringBuilder codeBuilder, final int currentIndent, final Set<ImportInfo> imports) throws AbortActionException {
		// The element argument is not used to filter the list, so every LIB_MODULE known to the
		// model API is listed.
		final List<IElement> libModules = this.getModelAPI().findElementsByKind(ElementKind.LIB_MODULE, false);
		sortByUuid(libModules);
		for (final IElement libModule : libModules) {
			codeBuilder.append(libModule.getUuid());
			codeBuilder.append('\n');
		}
		// The list always ends with an extra newline, so an empty result produces just one line
		// break.
		codeBuilder.append('\n');
	}

	@Override
	public List<IdObjBranchVersion> getAllElementsToGenerateFor(final Long pickerID) {
		return null;
	}

	@Override
	public boolean isValidElementKind(final ElementKind elementKind) {
		return (elementKind == ElementKind.VERSION_PICKER);
	}

	@Override
	public String getFileName(final IElement elementToGenerateFor, final XmActionScope actionScope, final Long versionPickerId) {
		final String uuid = elementToGenerateFor.getUuid();
		// The path depends only on the uuid, so actionScope and versionPickerId have no effect on
		// it.
		return GeneratorCommonConventions.uuidToCodeFilePath(uuid, "LibModuleList.txt"); //$NON-NLS-1$
	}

	@Override
	public boolean generateSignedChecksum() {
		return false;
	}

}
