/*
 * Supplies the entries of the attachment dictionary: each attachment element found by kind is
 * written as its UUID mapped to its entity name plus extension, as a Python string literal. The
 * base class wraps these entries in createDict(), and getFileName puts the result in
 * "attachmentDict.py" under the UUID of the element being generated for.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.modeldoc.XmAttachmentPO;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.List;

public class PythonCodeGeneratorAttachmentDict extends PythonCodeGeneratorDictBase {

	@Override
	protected void generateMapEntries(IElement element,
			StringBuilder codeBuilder, int currentIndent)
			throws GenericUsedException {
		List<IElement> attachments = getModelAPI().findElementsByKind(ElementKind.ATTACHMENT, true);
		// Sorting makes the entry order follow the UUIDs rather than the order the lookup returns.
		sortByUuid(attachments);
		for (IElement attachment : attachments) {
			String attachmentUuid = attachment.getUuid();
			String fileName = SubGeneratorUtil.getEntityName(attachment);
			// The cast assumes every ATTACHMENT element carries an XmAttachmentPO detail; any
			// other detail raises ClassCastException.
			XmAttachmentPO attachmentDetail = (XmAttachmentPO) attachment.getDetail();
			String fileType = attachmentDetail.getFileType();
			// Normalises the extension: a null or empty type gives no suffix, "pdf" becomes
			// ".pdf", and ".pdf" is kept as is.
			if (fileType == null || fileType.length() == 0) {
				fileType = "";
			} else {
				if (fileType.charAt(0) != '.') {
					fileType = "." + fileType;
				}
			}
			String fullFileName = fileName + fileType;
			// Backslash und ' für das Python-Stringliteral maskieren
			String escapedFileName = fullFileName.replace("\\", "\\\\").replace("'", "\\'");
			// The UUID key is written unescaped inside single quotes.
			generateStringMapEntry(attachmentUuid, escapedFileName, codeBuilder, currentIndent);
		}
	}

	@Override
	public String getFileName(IElement elementToGenerateFor,
			XmActionScope actionScope, Long versionPickerId) {
		return GeneratorCommonConventions
				.uuidToCodeFilePath(elementToGenerateFor.getUuid(), "attachmentDict.py");
	}
}
