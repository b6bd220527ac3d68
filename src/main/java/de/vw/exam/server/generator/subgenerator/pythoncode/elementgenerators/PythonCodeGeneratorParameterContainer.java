/*
 * Sets up the shared class-with-artificial-operations generator for parameter containers. Base
 * classes come from parameter-class inheritance relations. Contained elements are parameters. The
 * relations preloaded for those parameters are their default-value references.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Generator Subcomponent that generates adequate Python-Code for an Element of kind Parametercontainer.
 * 
 */
public class PythonCodeGeneratorParameterContainer extends PythonCodeGeneratorForClassWithArtificialOperationsBase {

	public PythonCodeGeneratorParameterContainer() {
		super(ElementKindUtil.PARAMETER_CONTAINER);
	}

	
	@Override
	protected RelationKind getInheritanceRelationKind(final ElementKind elementKind) {
		return RelationKind.PARAMETER_CLASS_INHERITANCE;
	}


	@Override
	protected List<XmElementRelationPO> preloadContaineeRefs(Collection<Long> containedElementPOsIds, ElementKind elementKind) {
		// With no contained parameters the model is not queried at all and an empty list is
		// returned.
		if(containedElementPOsIds.isEmpty()) {
			return Collections.emptyList();
		}
		// Only relations of the default-value-reference kind are fetched, from the given contained
		// element IDs.
		return this.getModelAPI().findRelation(
				containedElementPOsIds, 
				null, 
				RelationKind.PARAMETER_DEFAULT_VALUE_REFERS.getSingleton());
	}


	@Override
	protected Collection<ElementKind> getContainedElementsKinds(ElementKind elementKind) {
		return ElementKind.PARAMETER.getSingleton();
	}

	
}
