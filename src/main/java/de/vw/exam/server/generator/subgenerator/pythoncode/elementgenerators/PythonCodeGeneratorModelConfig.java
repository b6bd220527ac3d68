package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmVersionPickerPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * This code generator produces a file containing all version pickers referenced by a given model
 * configuration.
 */
public class PythonCodeGeneratorModelConfig extends PythonCodeGeneratorAbstractBase {

	@Override
	public void generateCode(IElement element, StringBuilder codeBuilder, int currentIndent, Set<ImportInfo> imports) throws AbortActionException {
		
		Long configId = element.getPOId();
		
		// Retrieve the effective version pickers of the configuration
		Set<XmVersionPickerPO> versionPickersSet = getVersionConfigAPI().getEffectiveVersionPickersForConfig(CallerContext.getCurrentSessionIdWithModel(), configId);

		// Sort the set of version pickers for a deterministic order of writing them out.
		ArrayList<XmVersionPickerPO> versionPickersList = new ArrayList<>(versionPickersSet);
		Collections.sort(versionPickersList, new Comparator<XmVersionPickerPO>() {
			@Override
			public int compare(XmVersionPickerPO o1, XmVersionPickerPO o2) {
				return o1.getUuid().compareTo(o2.getUuid());
			}
		});
		
		for (XmVersionPickerPO xmVersionPickerPO : versionPickersList) {
			codeBuilder.append(xmVersionPickerPO.getUuid()).append('\n');
		}
		codeBuilder.append('\n');
	}
	
	@Override
	public String getFileName(IElement elementToGenerateFor, XmActionScope actionScope, Long versionPickerId) {
		// Create file name containing VersionPickerList in camelcase
		String uuid = elementToGenerateFor.getUuid();
		return GeneratorCommonConventions.uuidToCodeFilePath(uuid, "VersionPickerList.txt");
	}
	
	@Override
	public List<IdObjBranchVersion> getAllElementsToGenerateFor(Long pickerID) {
		// No elements are provided by this generator.
		return null;
	}
	
	@Override
	public boolean isValidElementKind(ElementKind elementKind) {
		return elementKind == ElementKind.VERSION_CONFIG;
	}
	
	@Override
	public boolean generateSignedChecksum() {
		return false;
	}
}
