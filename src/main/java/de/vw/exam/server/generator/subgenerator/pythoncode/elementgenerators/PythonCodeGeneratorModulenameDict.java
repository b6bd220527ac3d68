/*
 * Writes a Python module, at a path derived from the element's UUID, whose map entries pair
 * generated module names with version tags. Every ElementKind is sorted by the action scope of its
 * code-generation metadata. The model API then supplies element-version IDs for the
 * element-version kinds and picker IDs for the picker kinds. Each result becomes one string entry
 * through generateStringMapEntry. Element-version entries are written before picker entries.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.EnumSet;
import java.util.Map;

/**
 * Creates a module which contains a dict with the module names of all python modules with code which is created
 * by this generator. 
 * 
 */
public class PythonCodeGeneratorModulenameDict extends PythonCodeGeneratorDictBase {


	@Override
	public String getFileName(final IElement elementToGenerateFor, final XmActionScope actionScope, final Long versionPickerId) {
		// The file name is fixed under the element's UUID path, so the action scope and version
		// picker ID play no part in it.
		return GeneratorCommonConventions.uuidToCodeFilePath(elementToGenerateFor.getUuid(), "modulenameDict.py");
	}

	@Override
	protected void generateMapEntries(final IElement element, final StringBuilder codeBuilder, final int currentIndent) {
		
		// all elementKinds grouped by their scope
		
		final EnumSet<ElementKind> kindScopeElmtVersion = EnumSet.noneOf(ElementKind.class);
		final EnumSet<ElementKind> kindScopePicker = EnumSet.noneOf(ElementKind.class);
				
		// Kinds without metadata (null) or with any other action scope land in neither set, so
		// their elements get no entry.
		for(final ElementKind kind : ElementKind.values()) {
			final CodeGenerationActionMetadata actMeta = CodeGenerationActionMetadata.forElementKind(kind);
			if(actMeta != null) {
				if(XmActionScope.ELEMENT_VERSION == actMeta.getActionScope()) {
					kindScopeElmtVersion.add(kind);
				} else if(XmActionScope.VERSION_PICKER == actMeta.getActionScope()) {
					kindScopePicker.add(kind);
				}
			}
		}
		
		// get the elements and version IDs for each scope and generate the map entries
				
		final Map<String, IdObjBranchVersion> elementsForMapping = getModelAPI().findElementVersionIdsByKind(kindScopeElmtVersion);
		
		// The order here fixes the output order: all element-version entries first, then all
		// picker entries, each group in the returned map's iteration order.
		generateMapEntriesElmtVersion(elementsForMapping, codeBuilder, currentIndent);
		
		final Map<String, Long> elementsForPickerMapping = getModelAPI().findElementPickerIdsByKind(kindScopePicker);
		
		generateMapEntriesPicker(elementsForPickerMapping, codeBuilder, currentIndent);
	}

	/**
	 * Each key is a UUID turned into a Python module name, and the value joins branch and version,
	 * e.g. branch 3 and version 7 give "V3_7".
	 */
	private void generateMapEntriesElmtVersion(final Map<String, IdObjBranchVersion> elementsForMapping,
			final StringBuilder codeBuilder, final int currentIndent) {

		for(final Map.Entry<String, IdObjBranchVersion> entry : elementsForMapping.entrySet()) {
			final String uuid = entry.getKey();
			final String moduleName = GeneratorCommonConventions.uuidToPythonModuleName(uuid);
			final IdObjBranchVersion branchVersion = entry.getValue();
			final int branchId = branchVersion.getBranchId();
			final int versionId = branchVersion.getVersionId();
			final StringBuilder valueStr = new StringBuilder();
			valueStr.append('V');
			valueStr.append(branchId);
			valueStr.append('_');
			valueStr.append(versionId);
			generateStringMapEntry(moduleName, valueStr.toString(), codeBuilder, currentIndent);
		}
	}

	/**
	 * Picker entries carry only the picker ID, e.g. picker 42 gives "V42", with no underscore
	 * part, unlike element-version entries.
	 */
	private void generateMapEntriesPicker(final Map<String, Long> elementsForPickerMapping,
			final StringBuilder codeBuilder, final int currentIndent) {

		for(final Map.Entry<String, Long> entry : elementsForPickerMapping.entrySet()) {
			final String uuid = entry.getKey();
			final String moduleName = GeneratorCommonConventions.uuidToPythonModuleName(uuid);
			final Long pickerId = entry.getValue();
			final StringBuilder valueStr = new StringBuilder();
			valueStr.append('V');
			valueStr.append(pickerId);
			generateStringMapEntry(moduleName, valueStr.toString(), codeBuilder, currentIndent);
		}
	}
}
