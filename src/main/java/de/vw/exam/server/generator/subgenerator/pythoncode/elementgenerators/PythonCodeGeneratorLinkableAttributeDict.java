package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Map;

/**
 * Generate a dictionary to map Ids to Uuid entries. This module is generaic enough to create one dictionary with all
 * allowed Ids and their associated Uuid keys.
 */
public class PythonCodeGeneratorLinkableAttributeDict extends PythonCodeGeneratorDictBase {

	private final ElementKind elementKind; 
	
	/**
	 * Constructor required for initialization.
	 * 
	 * @param elementKind
	 *            ElementKind whose elements are mapped to their parent's UUIDs.
	 */
	public PythonCodeGeneratorLinkableAttributeDict(ElementKind elementKind) {
		this.elementKind = elementKind;
	}

	@Override
	public String getFileName(IElement elementToGenerateFor, XmActionScope actionScope, Long versionPickerId) {
		return GeneratorCommonConventions.uuidToCodeFilePath(elementToGenerateFor.getUuid(), elementKind.getName() + "ContainerDict.py");
	}

	@Override
	protected void generateMapEntries(IElement element, StringBuilder codeBuilder, int currentIndent) throws GenericUsedException {
		// Get list of XMI ids and their parent's UUIDs for a certain element kind.
		Map<Long, String> parentUuidMap = getModelAPI().findParentUuidsByKind(elementKind);
		
		// Loop through found data, and add code entries to code builder
		for (Map.Entry<Long, String> entry : parentUuidMap.entrySet()) {
			Long elementId = entry.getKey();
			String parentUuid = entry.getValue();
			
			generateIdMapEntry(elementId, parentUuid, codeBuilder, currentIndent);
		}
	}
	
}
