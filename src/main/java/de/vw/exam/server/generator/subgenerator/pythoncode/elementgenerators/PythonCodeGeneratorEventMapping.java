package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.so.em.EMEventMappingSO;
import de.vw.exam.server.data.design.so.em.EMMappedEventSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.basetypes.devel.RelationKindUtil;

import java.util.List;
import java.util.Set;

/** 
 * <p>This is the generator for model elements of type EventMapping. These elements can be used 
 * to configure the event interface of a implemented function to the simulation.<p>
 */
public class PythonCodeGeneratorEventMapping
    extends PythonCodeGeneratorForElementKindBase {

    public PythonCodeGeneratorEventMapping() {
        super(ElementKind.EVENT_MAPPING);
    }
        
	/**
	 * <p>Additionally loads all elements this element refers to.</p>
	 * <p>{@inheritDoc}</p>
	 */
	@Override
	public void generateCode(IElement element,
			StringBuilder codeBuilder,
			int indent,
			Set<ImportInfo> imports) throws AbortActionException  {
	    
		int currentIndent = indent;
		
		List<XmElementRelationPO> relations = getVersionConfigAPI().findRelationsFrom(
		    CallerContext.getCurrentSessionIdWithModel(), element.getVersion().getId(), RelationKindUtil.EVENT_MAPPING_REFERS_ANY);
		
		getModelAPI().getElementPOsByIds(IdUtilPO.toAsPOSet1(relations));
		
        // generate the name
        generateNameAndDescriptionOperations(codeBuilder,
            element.getVersion(), indent, imports);
        
        // generate the operations this element contains
        appendIndent(codeBuilder, currentIndent, getIndentSize());
        codeBuilder.append(WORDS.DEF.getLiteral());
        codeBuilder.append(' ');
        codeBuilder.append("events");
        codeBuilder.append("(passThrough):\n");
        
        // the event mapping section actually contains mapping part instances.
        // each such instance has the ot-event (expression), a fb-event (event class) 
        // and a map. This is difficult to build from the central GeneratedCode->StringBuilder
        // infrastructure. We drag it out
        currentIndent++;
        boolean generatePass = true; // switch this of when other things have been generated
        
        // generate the operation to access the parameter mappings. 
        // They are contained in EM->EM_MAPPED_EVENT entries
        appendIndent(codeBuilder, currentIndent, getIndentSize());
        codeBuilder.append('#');
        codeBuilder.append("event class instances:\n");
        
        IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(getModelAPI(), getVersionConfigAPI(), element);
        EMEventMappingSO eventMappingSO = SOGetterSetter.getEventMappingSO(fullName, element.getDetail());
        for (EMMappedEventSO evtInstance : eventMappingSO.getEvents()) {
            
            String simEvent = StringUtil.nonNullTrim(evtInstance.getExternalEvent());
            if (!simEvent.isEmpty()) {
                appendIndent(codeBuilder, currentIndent, getIndentSize());
                codeBuilder.append("cTH.eventMapping.setEventMapping('");
                
                XmElementPO event = getModelAPI().getElementPOById(
                    IdUtil.asPO(evtInstance.getEventId()));
                String ecModule = GeneratorCommonConventions.uuidToPythonModuleName(event.getUuid());
                codeBuilder.append(ecModule);
                codeBuilder.append("', ");
                // the short name is given either by id or as a literal string
                if (!StringUtil.isEmpty(evtInstance.getShortNameId())) {
					codeBuilder.append(String.format(Statement.VERSION_SHORTNAME_BY_ID.getFormatStr(null), 
							evtInstance.getShortNameId()));
				} else if (!StringUtil.isEmpty(evtInstance.getShortNameString())) {
					codeBuilder.append('\'');
					codeBuilder.append(FlowGenerator.convertToPythonCodeString(evtInstance.getShortNameString().trim()));
					codeBuilder.append('\'');
				} else {
					codeBuilder.append(WORDS.NONE.getLiteral());
				}
                codeBuilder.append(", ");
                
                simEvent = StringUtil.removeStringDelimiters(evtInstance.getExternalEvent());
                appendPythonStringExpression(codeBuilder, simEvent);
                
                codeBuilder.append(", passThrough)\n");
                generatePass = false;
                
            }
            codeBuilder.append("\n");
            
        }
        
        if (generatePass) {
            appendIndent(codeBuilder, currentIndent, getIndentSize());
            codeBuilder.append(WORDS.PASS.getLiteral());
            codeBuilder.append('\n');
        }
        currentIndent--;        
	}
}
