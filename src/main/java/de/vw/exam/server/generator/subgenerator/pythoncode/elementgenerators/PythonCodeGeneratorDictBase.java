/*
 * Base for generators that write one Python function, createDict(), returning a dict literal.
 * generateCode writes the function frame, and subclasses fill it by implementing
 * generateMapEntries with the helpers here, each of which writes one indented 'key':value, line.
 * Only the VERSION_PICKER kind is accepted, a signed checksum is requested, and
 * getAllElementsToGenerateFor returns null.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.List;
import java.util.Set;

/**
 * Basisklasse zum Generieren von Python-Dictionaries.
 */
public abstract class PythonCodeGeneratorDictBase extends PythonCodeGeneratorAbstractBase {
	private static final String DICT_METHOD =
			"createDict():";

	@Override
	public void generateCode(IElement element,
			StringBuilder codeBuilder, int indent, Set<ImportInfo> imports) throws AbortActionException {
		// With indent 0 and an indent size of 4, the output is "def createDict():", then "
		// return {", the entries at 8 spaces, and "    };". The def line itself gets no
		// indentation, whatever indent is passed.
		int currentIndent = indent;
		codeBuilder.append(WORDS.DEF.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append(DICT_METHOD);
		codeBuilder.append('\n');
		currentIndent++;

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.RETURN.getLiteral());
		codeBuilder.append(" {\n");
		currentIndent++;
		// Entries sit two levels deeper than the indent passed in; the decrement puts the closing
		// brace back at the level of return.
		generateMapEntries(element, codeBuilder, currentIndent);
		currentIndent--;

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("};\n");
	}

	/**
	 * Generiert die Einträge für die Map.
	 *
	 * @param element Das {@link IElement} zu dem der code generiert werden soll.
	 * @param codeBuilder Zu erweiternder String mit dem Python Code für die Methode.
	 * @param indent Einrückungsebene
	 * @throws GenericUsedException
	 */
	protected abstract void generateMapEntries(IElement element,
			StringBuilder codeBuilder, int indent) throws GenericUsedException;

	protected void generateIdMapEntry(Long id, String value,
			StringBuilder codeBuilder, int indent) {
		// The id becomes the key through IdUtil.asXML, and the value is quoted as a string.
		generateStringMapEntry(IdUtil.asXML(id), value, codeBuilder, indent);
	}

	protected void generateIdNumberMapEntry(Long id, int value,
			StringBuilder codeBuilder, int indent) {
		// The number is written unquoted, so Python reads it as an int.
		generateRawMapEntry(IdUtil.asXML(id), String.valueOf(value), codeBuilder, indent);
	}

	protected void generateStringMapEntry(String key, String value,
			StringBuilder codeBuilder, int indent) {
		// The value is wrapped in single quotes without escaping, so callers must escape
		// backslashes and quotes themselves, as the attachment dictionary does.
		String valueAsPythonStr = '\'' + value + '\'';
		generateRawMapEntry(key, valueAsPythonStr, codeBuilder, indent);
	}

	private void generateRawMapEntry(String key, String value,
			StringBuilder codeBuilder, int indent) {
		// The key is quoted but not escaped, there is no space after the colon, and every entry
		// ends with a comma, which a Python dict literal permits after its last item.
		appendIndent(codeBuilder, indent, getIndentSize());
		codeBuilder.append('\'');
		codeBuilder.append(key);
		codeBuilder.append('\'');
		codeBuilder.append(":");
		codeBuilder.append(value);
		codeBuilder.append(",\n");
	}

	@Override
	public boolean isValidElementKind(ElementKind elementKind) {
		// Only VERSION_PICKER is accepted, for every dictionary subclass.
		return elementKind == ElementKind.VERSION_PICKER;
	}

	
	@Override
	public boolean generateSignedChecksum() {
		return true;
	}

	@Override
	public List<IdObjBranchVersion> getAllElementsToGenerateFor(Long pickerID) {
		/* Wenn der Generator ein ElementKind.VERSION_PICKER hat, spielt der objectVersion ie keine Rolle!
		 * Von daher einfach null */
		return null;
	}
}
