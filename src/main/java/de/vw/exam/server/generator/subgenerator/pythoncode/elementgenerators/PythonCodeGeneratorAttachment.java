/*
 * Turns an attachment element into the path of its generated code file, built by
 * GeneratorCommonConventions from the element's UUID, its branch and version ids, and a
 * "name.fileType" file name. No code is written for this kind: generateCode holds only an
 * assertion. getFileName accepts only elements whose detail is an XmAttachmentPO and throws
 * IllegalArgumentException for anything else, including null.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.modeldoc.XmAttachmentPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Set;

public class PythonCodeGeneratorAttachment extends PythonCodeGeneratorForElementKindBase {
	/** Ruft Konstruktorfunktion auf */
	public PythonCodeGeneratorAttachment() {
		// Hands the base class the kind set ElementKindUtil.ATTACHMENTS_TO_GENERATE_CODE.
		super(ElementKindUtil.ATTACHMENTS_TO_GENERATE_CODE);
	}

	@Override
	public void generateCode(IElement element, StringBuilder codeBuilder, int currentIndent,
			Set<ImportInfo> imports) throws AbortActionException {
		// With assertions enabled, any call fails with an AssertionError naming the runtime class;
		// with them disabled, the call returns without touching codeBuilder or imports.
		assert false : String.format("Methode %s.generateCode(...) sollte nicht aufgerufen werden",
				getClass().getSimpleName());
	}

	@Override
	public String getFileName(IElement element, XmActionScope actionScope, Long versionPickerId) {
		XmElementDetailPO elementDetail = null;
		if (element != null) {
			elementDetail = element.getDetail();
		}
		// A null element leaves elementDetail null, and instanceof is false for null, so both null
		// cases reach the exception below.
		if (elementDetail instanceof XmAttachmentPO && element != null) {
			XmAttachmentPO xmAttachmentPO = (XmAttachmentPO) elementDetail;
			// Capacity equals the exact result length; e.g. name "report" and type "pdf" give 6 +
			// 1 + 3 = 10 characters, "report.pdf", and the dot is added whether or not the type
			// already has one.
			StringBuilder nameBuilder = new StringBuilder(
					xmAttachmentPO.getName().length() + 1 + xmAttachmentPO.getFileType().length());
			nameBuilder.append(xmAttachmentPO.getName());
			nameBuilder.append('.');
			nameBuilder.append(xmAttachmentPO.getFileType());
			String attachmentFileName = nameBuilder.toString();
			// The branch and version ids come from the element's current version, so each version
			// gets its own path.
			IdObjBranchVersion id = element.getVersion().getId();
			return GeneratorCommonConventions.uuidAndVersionToCodeFilePath(element.getUuid(), id.getBranchId(),
					id.getVersionId(), attachmentFileName);
		}
		// The message shows "null" or the detail's toString() to name what arrived instead.
		throw new IllegalArgumentException(String.format("XmAttachmentPO expected, got %s.",
				(elementDetail == null) ? "null" : elementDetail.toString()));
	}
}
