package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.testlibrary.XmEnumLiteralPO;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>This class implements a python code generator for the dictionary of enum literals in the API.<p>
 * 
 * <p>All enum literals of the model are traversed and a map entry PO id -> value is generated for each
 * of them.</p>
 */
public class PythonCodeGeneratorEnumLiteralDict extends PythonCodeGeneratorDictBase {
    
    /**
     * <p>{@inheritDoc}</p>
     */
    @Override
    public String getFileName(IElement elementToGenerateFor,
        XmActionScope actionScope,
        Long versionPickerId) {

        return GeneratorCommonConventions.uuidToCodeFilePath(elementToGenerateFor
            .getUuid(),
        	"enumLiteralDict.py"
            );
    }


    /**
     <p>see base class {@link PythonCodeGeneratorDictBase}</p>    
     */
    @Override
    protected void generateMapEntries(IElement element, StringBuilder codeBuilder, int currentIndent) throws GenericUsedException {

        // this list has to be ordered, first by parent id, and then by ordinal number
        List<IElement> enumLiterals = getModelAPI().findElementsByKind(ElementKind.ENUM_LITERAL.getSingleton(), true);

        Collections.sort(enumLiterals, new Comparator<IElement>() {

            @Override
            public int compare(IElement o1, IElement o2) {

                int result = o1.getVersion().getParentId().compareTo(o2.getVersion().getParentId());
                if (result == 0) {
                    result = ((XmEnumLiteralPO)o1.getDetail()).getOrdinal() - ((XmEnumLiteralPO)o2.getDetail()).getOrdinal();
                }
                return result;
            }
        });

        // create an entry for each of the enum literals
        int currentOrdinal = 0;
        Long currentParent = null;
        for (IElement enumLiteral : enumLiterals) {

            XmEnumLiteralPO enumLiteralDetail = (XmEnumLiteralPO)enumLiteral.getDetail();
            if (enumLiteralDetail.getValue() != null) {
                try {
                    Integer intValue = Integer.valueOf(enumLiteralDetail.getValue());
                    generateIdNumberMapEntry(enumLiteral.getPOId(), intValue, codeBuilder, currentIndent);
                } catch (NumberFormatException e) {
                    // not an integer: the value is taken as it is
                    generateIdMapEntry(enumLiteral.getPOId(), enumLiteralDetail.getValue(), codeBuilder, currentIndent);
                }
            }
            else {
                // if no value is set, the literals of each parent are numbered from 0 in sorted order
                if (!enumLiteral.getParentId().equals(currentParent)) {
                    currentParent = enumLiteral.getParentId();
                    currentOrdinal = 0;
                }
                generateIdNumberMapEntry(enumLiteral.getPOId(), currentOrdinal++, codeBuilder, currentIndent);
            }
        }
    }
}
