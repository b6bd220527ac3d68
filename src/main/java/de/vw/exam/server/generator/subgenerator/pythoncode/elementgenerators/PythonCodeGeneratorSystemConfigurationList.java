/*
 * Writes a plain-text file, not Python: the UUIDs of all non-generic system configurations in
 * sorted order, one per line, ended by an empty line. It accepts only package elements, and it
 * names the file "SystemConfigurationList.txt" under the path derived from the element's UUID. The
 * output gets no signed checksum.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Generates code for a System configuration list for a branch.
 */
public class PythonCodeGeneratorSystemConfigurationList extends PythonCodeGeneratorAbstractBase {

	@Override
	public void generateCode(
			final IElement element,
			final StringBuilder codeBuilder,
			final int currentIndent,
			final Set<ImportInfo> imports)
					throws AbortActionException {

		// Generate - sorted - UUIDs of all non-generic system configurations
		final List<String> uuidsNonGenericSysConfigs = getModelAPI().findUUIDsOfNonGenericSystemConfigurations();
		// Sorting in natural string order gives the same file content for the same set regardless
		// of query order; the returned list must be mutable, because it is sorted in place.
		Collections.sort(uuidsNonGenericSysConfigs);
		for (final String uuid : uuidsNonGenericSysConfigs) {
			codeBuilder.append(uuid).append('\n');
		}

		// Terminate the list with an empty line
		codeBuilder.append('\n');
	}

	@Override
	public List<IdObjBranchVersion> getAllElementsToGenerateFor(final Long pickerID) {
		return null;
	}

	@Override
	public boolean isValidElementKind(final ElementKind elementKind) {
		// Only package elements are accepted; the list itself does not depend on which package it
		// is generated for.
		return elementKind == ElementKind.PACKAGE;
	}

	@Override
	public String getFileName(
			final IElement elementToGenerateFor,
			final XmActionScope actionScope,
			final Long versionPickerId) {
		final String uuid = elementToGenerateFor.getUuid();
		// The file path comes from the package's UUID, so each package gets its own list file.
		return GeneratorCommonConventions.uuidToCodeFilePath(uuid, "SystemConfigurationList.txt");
	}

	/* Prohibit the generator to append a signed checksum. */
	@Override
	public boolean generateSignedChecksum() {
		// Returning false keeps the generator from appending a signed checksum to this text file.
		return false;
	}
}
