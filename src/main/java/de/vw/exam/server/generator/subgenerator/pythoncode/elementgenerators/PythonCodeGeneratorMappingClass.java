/*
 * Generates Python for mapping classes on top of the artificial-operations base, supplying only
 * the kind-specific choices: inheritance through mapping-class inheritance relations, mapping
 * variables as contained elements, and parameter default-value references as preloaded relations.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This generator will generate python code for a mapping class.
 */
public class PythonCodeGeneratorMappingClass extends PythonCodeGeneratorForClassWithArtificialOperationsBase {
	
	public PythonCodeGeneratorMappingClass() {
		super(ElementKind.MAPPING_CLASS);
	}
	
	@Override
	protected RelationKind getInheritanceRelationKind(ElementKind elementKind) {
		return RelationKind.MAPPING_CLASS_INHERITANCE;
	}

	@Override
	protected List<XmElementRelationPO> preloadContaineeRefs(Collection<Long> containedElementPOsIds, ElementKind elementKind) {
		if (containedElementPOsIds.isEmpty()) {
			return Collections.emptyList();
		}
		
		// For a non-empty id collection only parameter default-value references of those ids are
		// loaded; the kind argument is not consulted.
		return getModelAPI().findRelation(containedElementPOsIds, null, RelationKind.PARAMETER_DEFAULT_VALUE_REFERS.getSingleton());
	}

	@Override
	protected Collection<ElementKind> getContainedElementsKinds(ElementKind elementKind) {
		return ElementKind.MAPPING_VARIABLE.getSingleton();
	}
}
