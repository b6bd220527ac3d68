/*
 * Builds a Python shortname dictionary that maps the ids of SHORT_NAME elements to their names.
 * generateMapEntries supplies the entries to the inherited dictionary base, writing each one
 * through generateIdMapEntry at the indent it was given. getFileName places the output under the
 * uuid of the element it is generated for.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Map;

/**
 * This subgenerator generates the Shortname dictionary, mapping the ids of the shortname elements to their names.
 */
public class PythonCodeGeneratorShortnameDict extends PythonCodeGeneratorDictBase {

	@Override
	protected void generateMapEntries(IElement element, StringBuilder codeBuilder, int currentIndent) {
		// Entries are not sorted, so they follow the returned map's iteration order, and an empty
		// map adds no entries.
		Map<Long, String> elementNameMap = getModelAPI().findElementNamesByKind(ElementKind.SHORT_NAME);
		for (Map.Entry<Long, String> entry : elementNameMap.entrySet()) {
			Long elementId = entry.getKey();
			String elementName = entry.getValue();
			generateIdMapEntry(elementId, elementName, codeBuilder, currentIndent);
		}
	}

	@Override
	public String getFileName(IElement elementToGenerateFor, XmActionScope actionScope, Long versionPickerId) {
        return GeneratorCommonConventions.uuidToCodeFilePath(elementToGenerateFor.getUuid(), "shortnameDict.py");
	}
}
