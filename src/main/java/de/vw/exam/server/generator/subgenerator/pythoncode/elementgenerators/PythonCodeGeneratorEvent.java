package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** 
 * <p>This gives the name of the class and in simulation later on is used to generate event instances 
 * each with the same external representation and bound to this class.</p>
 */
public class PythonCodeGeneratorEvent
    extends PythonCodeGeneratorForClassWithArtificialOperationsBase {

    public PythonCodeGeneratorEvent () {
        super(ElementKind.EVENT);
    }

    @Override
    protected RelationKind getInheritanceRelationKind(ElementKind entityKind ) {
        return RelationKind.EVENT_INHERITANCE;
    }

    
    /**
    * {@inheritDoc }<br>
    * <br>
    * Events have no containee relations, so nothing is loaded.
    */
    @Override
    protected List<XmElementRelationPO> preloadContaineeRefs(Collection<Long> containedElementPOsIds, ElementKind elementKind) {
        // currently the event does not contain anything.
        return Collections.emptyList();
    }
    
    @Override
    protected Collection<ElementKind> getContainedElementsKinds (ElementKind elementKind ){        
        return ElementKind.EVENT_STATUS_VARIABLE.getSingleton();
    }

}
