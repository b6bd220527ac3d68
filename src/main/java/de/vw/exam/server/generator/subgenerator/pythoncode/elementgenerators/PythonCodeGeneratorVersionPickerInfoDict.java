/*
 * Writes a Python dict file, pickerInfo.py, for a version picker element. The picker is loaded by
 * the element's PO id through the version config API in the current session. It then contributes
 * three string entries in fixed order: the model domain UUID looked up via the model API, the name
 * of the picker's target branch, and the picker's own name as the baseline. A missing domain id or
 * an unfound branch is written as a placeholder string instead.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmVersionBranchPO;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

/**
 * Obtains model domain UUID, branch name and baseline name and write them into a python map file named "pickerInfo.py"
 */
public class PythonCodeGeneratorVersionPickerInfoDict extends PythonCodeGeneratorDictBase {

    @Override
    public String getFileName(final IElement elementToGenerateFor, final XmActionScope actionScope,
            final Long versionPickerId) {
        // The path is built from the element UUID and the fixed name pickerInfo.py, regardless of
        // the action scope or picker id.
        return GeneratorCommonConventions.uuidToCodeFilePath(elementToGenerateFor.getUuid(), "pickerInfo.py");
    }

    @Override
    protected void generateMapEntries(final IElement element, final StringBuilder codeBuilder,
            final int parentIndentLevel) throws GenericUsedException {
        // This one session id is used for both the picker lookup and the branch lookup.
        final String sessionId = CallerContext.getSessionIdWithModel();

	// get model domain
	final XmVersionPickerPO picker = getVersionConfigAPI().getVersionPicker(sessionId, element.getPOId());
	String modelDomainUUID;
	final Long modelDomainId = picker.getDomainId();
	// When IdUtil treats the domain id as null, the entry gets "no_domain" and the model API is
	// not queried.
	if (!IdUtil.isNull(modelDomainId)) {
	    modelDomainUUID = getModelAPI().getElementById(modelDomainId).getUuid();
	} else {
	    modelDomainUUID = "no_domain";
	}
	generateStringMapEntry("ModelDomain UUID", modelDomainUUID, codeBuilder, parentIndentLevel);

        // get branch
        final int branchId = picker.getTargetBranchId();
        // findBranch may return null for the target branch id. In that case the Branch entry is
        // "no_branch" rather than failing.
        final XmVersionBranchPO branch = getVersionConfigAPI().findBranch(sessionId, branchId);
	generateStringMapEntry("Branch", branch == null ? "no_branch" : branch.getName(), codeBuilder, parentIndentLevel);

        // get baseline
	generateStringMapEntry("Baseline", picker.getName(), codeBuilder, parentIndentLevel);
    }

}
