/*
 * Writes a plain-text list of the model's selection statements, one line of uuid, a space and
 * entity name per statement, to a file whose path comes from the uuid of the element it is
 * generated for. generateCode fetches every SELECTION_STATEMENT element and sorts them by uuid. It
 * then drops unversioned ones and any whose name lookup aborts, and ends the text with a blank
 * line.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.List;
import java.util.Set;

/**
 * This sub generator generates a Textfile which lists all Selectionstatements in the Version.
 */
public class PythonCodeGeneratorSelectionStatementList extends PythonCodeGeneratorAbstractBase {

	@Override
	public void generateCode(IElement element, StringBuilder codeBuilder, int currentIndent, Set<ImportInfo> imports) throws AbortActionException {
		List<IElement> selectionStatements = getModelAPI().findElementsByKind(ElementKind.SELECTION_STATEMENT, false);

		sortByUuid(selectionStatements);
		for (IElement selectionStatement : selectionStatements) {
			if (SubGeneratorUtil.isUnversionedElement(selectionStatement, getModelAPI(), getVersionConfigAPI())) {
				continue;
			}
			// Each line is built in its own buffer so that a failed name lookup discards the
			// already appended uuid and space instead of leaving a half line in codeBuilder.
			StringBuilder selectionStatementCode = new StringBuilder();
			selectionStatementCode.append(selectionStatement.getUuid());
			selectionStatementCode.append(' ');
			try {
				selectionStatementCode.append(SubGeneratorUtil.getEntityName(selectionStatement));
				selectionStatementCode.append('\n');
			} catch (AbortActionException e) {
				// skip the entry
				continue;
			}
			codeBuilder.append(selectionStatementCode);
		}
		// This newline is appended even when no statement qualifies, so an empty model still
		// yields a single newline.
		codeBuilder.append('\n');
	}

	@Override
	public List<IdObjBranchVersion> getAllElementsToGenerateFor(Long pickerID) {
		return null;
	}

	@Override
	public boolean isValidElementKind(ElementKind elementKind) {
		// Only a VERSION_CONFIG element is accepted as the element to generate for.
		return elementKind == ElementKind.VERSION_CONFIG;
	}

	@Override
	public String getFileName(IElement elementToGenerateFor, XmActionScope actionScope, Long versionPickerId) {
		String uuid = elementToGenerateFor.getUuid();
		// Every version config gets the same file name, placed under a path derived from its own
		// uuid.
		return GeneratorCommonConventions.uuidToCodeFilePath(uuid, "SelectionStatementList.txt");
	}

	@Override
	public boolean generateSignedChecksum() {
		return false;
	}

}
