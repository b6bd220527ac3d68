package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.local.ModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.VersionConfigAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.so.devel.DescriptionUtil;
import de.vw.exam.server.data.design.so.devel.NameFetcher;
import de.vw.exam.server.data.design.so.doc.DocSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.ImportKind;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.ICodeGenerator;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.server.shared.modelapi.util.ModelAPIAssembler;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.common.util.RichTextConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.text.BadLocationException;

import org.eclipse.jdt.annotation.Checks;

public abstract class PythonCodeGeneratorAbstractBase implements ICodeGenerator {
	private static final ExamLogger LOGGER = ExamLogger.getLogger(PythonCodeGeneratorAbstractBase.class);

	private static char[] indentPool = new char[24];
	static {
		Arrays.fill(indentPool, ' ');
	}

	private ModelAPILocal modelAPI;

	private VersionConfigAPILocal versionCfgAPI;

	/** Anzahl von Leerzeichen zum Zeileneinzug je Einrücksebene */
	private final int indentSize;

	/**
	 * Maximal zulässige Breite einer ausgegebenen Zeile.
	 * Reicht der Platz nicht aus, so wird die Zeile umgebrochen.
	 */
	private final int maxLineLength;

	/** Initialisiert Einrückung und Zeilenlänge */
	PythonCodeGeneratorAbstractBase() {
		// Leerzeichen als Einrücksmarker, Anzahl Leerzeichen pro Leveltiefe
		indentSize = 4;
		// Begrenze Zeilenlänge auf 80 Zeichen
		maxLineLength = 80;
	}

	public ModelAPILocal getModelAPI() {
		ModelAPILocal mAPI = modelAPI;
		if (mAPI == null) {
			try {
				InitialContext ctx = new InitialContext();
				mAPI = (ModelAPILocal) ctx.lookup("java:global/exam/ModelAPILocal");
				modelAPI = mAPI;
			} catch (NamingException e) {
				throw new RuntimeException("Initialization error in " + getClass().getSimpleName(), e);
			}
		}
		return mAPI;
	}

	public VersionConfigAPILocal getVersionConfigAPI() {
		VersionConfigAPILocal vcAPI = versionCfgAPI;
		if (vcAPI == null) {
			try {
				InitialContext ctx = new InitialContext();
				vcAPI = (VersionConfigAPILocal) ctx.lookup("java:global/exam/VersionConfigAPILocal");
				versionCfgAPI = vcAPI;
			} catch (NamingException e) {
				throw new RuntimeException("Initialization error in " + getClass().getSimpleName(), e);
			}
		}
		return vcAPI;
	}

	/** Gibt die Anzahl an Einrückzeichen pro Einrückebene zurück */
	public int getIndentSize() {
		return indentSize;
	}

	/** Begrenze die Zeilenlänge */
	public int getMaxLineLength() {
		return maxLineLength;
	}

	/** Generiere die Name-Funktion für Eiementtypen mit Namen/Description
	 */
	protected void generateNameOperation(StringBuilder codeBuilder,
			XmElementVersionPO elementVersionPO, int indent, Set<ImportInfo> imports) {
		// Setze vollqualifizierten Paketnamen
		int currentIndent = indent;
		// Bestimme Eltern Paket. Gibt es kein Parent, so ist es das Top-Level
		Long parentId = Checks.requireNonNull(elementVersionPO.getParentId());
		IElement parentPkg = getModelAPI()
				.findElementsById(Collections.singleton(parentId), null, false).get(parentId);
		boolean isTopLevelElement = parentPkg == null || "8ca8b602-9ebf-4ade-b64a-012d1023cfd8".equals(parentPkg.getUuid());

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append('#');
		codeBuilder.append("&&&");
		codeBuilder.append(elementVersionPO.getName());
		codeBuilder.append('\n');
		// den Parent Entity Name der aktuellen Entität verwenden
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append('#');
		codeBuilder.append("@@@");
		if (parentPkg == null || (isTopLevelElement)) {
			// nichts hinter dem Tag ausgeben
		} else {
			codeBuilder.append(parentPkg.getUuid());
		}
		codeBuilder.append('\n');
		// Funktion für Full Qualified Name
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("fullQualifiedName = None\n");

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.DEF.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append("_getFullQualifiedName_");
		codeBuilder.append("()");
		codeBuilder.append(":");
		codeBuilder.append('\n');
		currentIndent++;

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("global fullQualifiedName\n");

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("if fullQualifiedName == None:\n");
		currentIndent++;

		if (isTopLevelElement) {
			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append("fullQualifiedName");
			codeBuilder.append(' ');
			codeBuilder.append('=');
			codeBuilder.append(' ');
			codeBuilder.append('"');
			codeBuilder.append(elementVersionPO.getName());
			codeBuilder.append('"');
			codeBuilder.append('\n');
		} else {
			String parentPackagePythonModule = GeneratorCommonConventions.uuidToPythonModuleName(parentPkg.getUuid());
			imports.add(new ImportInfo(parentPackagePythonModule, ImportKind.MAPPED_WITH_FALLBACK));

			appendIndent(codeBuilder, currentIndent, getIndentSize());
			codeBuilder.append("fullQualifiedName");
			codeBuilder.append(" = ");
			codeBuilder.append(parentPackagePythonModule);
			codeBuilder.append('.');
			codeBuilder.append("_getFullQualifiedName_");
			codeBuilder.append('(');
			codeBuilder.append(')');

			codeBuilder.append(" + ");
			codeBuilder.append('"');
			codeBuilder.append("." + elementVersionPO.getName());
			codeBuilder.append('"');
			codeBuilder.append('\n');
		}
		currentIndent--;

		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.RETURN.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append("fullQualifiedName");
		codeBuilder.append('\n');
		codeBuilder.append('\n');
		currentIndent--;
	}

	/** Generiere die Python-Funktionen für Name und Dokumentation
	 */
	protected void generateNameAndDescriptionOperations(StringBuilder codeBuilder,
			XmElementVersionPO elementVersionPO, int currentIndent, Set<ImportInfo> imports) {
		generateNameOperation(codeBuilder, elementVersionPO, currentIndent, imports);
		// und Dokumentations-Funktion
		generateDescriptionOperations(codeBuilder, elementVersionPO, currentIndent);
	}

	private void generateDescriptionOperations(StringBuilder codeBuilder,
			XmElementVersionPO elementVersionPO, int currentIndent) {
		IFullNameFetcher fullName = new FullNameModelAPIGeneratorFetcher(
				getModelAPI(), getVersionConfigAPI(), elementVersionPO);
		DocSO docSO = SOGetterSetter.getDocSO(fullName, elementVersionPO);
		NameFetcher nameFetcher = new ModelAPIAssembler(
				CallerContext.getCurrentSessionIdWithModel(), modelAPI);
		generateDescriptionOperation(codeBuilder, "_getDescription_",
				DescriptionUtil.getDescription(docSO, nameFetcher), currentIndent);
		generateDescriptionOperation(codeBuilder, "_getBeschreibung_",
				DescriptionUtil.getBeschreibung(docSO, nameFetcher), currentIndent);
		generateDescriptionOperation(codeBuilder, "_getHistory_",
				docSO.getHistory(), currentIndent);
	}

	/** Generiere die Python-Funktion für einz eigenschaft
	 */
	private void generateDescriptionOperation(StringBuilder codeBuilder,
			String operationName, String text, int indent) {
		int currentIndent = indent;
		// Erzeuge den Code der Dokumenten-Propert
		String descriptionPlain;
		try {
			descriptionPlain = new RichTextConverter().getPlainText(text);
		} catch (BadLocationException e) {
			LOGGER.error(LogCode.ERR_MISSION_PROCESSING_RICHTEXT, e,
					"Invalid rich text at position %d:\n%s",
					e.offsetRequested(), text);
			descriptionPlain = "<invalid rich text>";
		}
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.DEF.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append(operationName);
		codeBuilder.append("():");
		codeBuilder.append('\n');
		currentIndent++;
		generateMultilineString(codeBuilder, currentIndent, descriptionPlain);
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append(WORDS.RETURN.getLiteral());
		codeBuilder.append(' ');
		codeBuilder.append(operationName);
		codeBuilder.append(".__doc__");
		codeBuilder.append('\n');
		codeBuilder.append('\n');
		currentIndent--;
	}

	/** Erzeugt eine Zeichenfolge mit der angegeben Anzahl von Leerzeichen in `buf`. */
	private static void appendSpaces(StringBuilder buf, int num) {
		if (num == 0) {
			return;
		}
		if (num > indentPool.length) {
			indentPool = new char[Math.max(num, 2 * indentPool.length)];
			Arrays.fill(indentPool, ' ');
		}
		buf.append(indentPool, 0, num);
	}

	public void generateMultilineString(StringBuilder codeBuilder,
			int indent, String text) {
		int currentIndent = indent;
		// Erzeuge den Code der Dokumenten-Propert
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("'''");
		codeBuilder.append('\n');
		currentIndent++;
		// Escape noch ein \ und ' am String
		String escapedText = text.replace("\\", "\\\\").replaceAll("'", "\\\\'");
		StringBuilder brokenDescription = breakLines(escapedText, currentIndent, getIndentSize(),
				(char) 0, getIndentSize(), getMaxLineLength());
		codeBuilder.append(brokenDescription);
		codeBuilder.append("\n");
		currentIndent--;
		appendIndent(codeBuilder, currentIndent, getIndentSize());
		codeBuilder.append("'''");
		codeBuilder.append('\n');
	}

	/** Fügt Leerzeichen zur Indentierung in `buf` in Höhe von `indentLevel`.
	 * Die Anzahl an Leerzeichen pro Level wird über `indentSize` angegeben.
	 */
	public static void appendIndent(StringBuilder buf, int indentLevel, int indentSize) {
		appendSpaces(buf, indentLevel * indentSize);
	}

	/** Fügt eine Zeichenfolge mit Leerzeichen in `buf` an der Position `offset`
	 * ein. Die Anzahl an Leerzeichen wird über `num` festgelegt.
	 */
	public static void insertSpaces(StringBuilder buf, int offset, int num) {
		if (num == 0) {
			return;
		}
		// Am Ende des Puffers einfach anhängen.
		if (offset == buf.length()) {
			appendSpaces(buf, num);
			return;
		}
		if (num > indentPool.length) {
			indentPool = new char[Math.max(num, 2 * indentPool.length)];
			Arrays.fill(indentPool, ' ');
		}
		buf.insert(offset, indentPool, 0, num);
	}

	/** Sorgt dafür, dass der String 'text' nicht breiter als eine maximale String Länge wird
	 */
	public static StringBuilder breakLines(final String input,
			final int indent, final int indentSize, final char lineCommentPrefix,
			final int tabLength, final int maxLineLength) {
		int currentMaxLineLength = maxLineLength;
		if (maxLineLength < 2) {
			currentMaxLineLength = 2;
		}
		final boolean lineComment = !Character.isISOControl(lineCommentPrefix);
		int currentIndent = indent;
		if ((indent * indentSize + (lineComment ? 1 : 0)) >= currentMaxLineLength) {
			// Einrückung passt nicht in die Zeile, daher ohne Einrückung
			currentIndent = 0;
		}
		final int indentation = currentIndent * indentSize;
		// Entferne Einrückbereich von führenden Lerrzeichen
		String text = input.trim();
		final StringBuilder result = new StringBuilder();
		appendIndent(result, currentIndent, indentSize);
		int currentLineLength = indentation;
		if (lineComment) {
			result.append(lineCommentPrefix);
			++currentLineLength;
		}
		int lineBreakPos = -1;
		for (int i = 0; i < text.length(); ++i) {
			char currentChar = text.charAt(i);
			switch (currentChar) {
				case ' ':
					lineBreakPos = result.length();
					result.append(currentChar);
					++currentLineLength;
				break;

				case '\t':
					lineBreakPos = result.length();
					appendIndent(result, 1, tabLength);
					currentLineLength += tabLength;
				continue;

				case '\r':
					// ignoriere
				continue;

				case '\n':
					result.append('\n');
					appendIndent(result, currentIndent, indentSize);
					currentLineLength = indentation;
					if (lineComment) {
						result.append(lineCommentPrefix);
						++currentLineLength;
					}
					lineBreakPos = -1;
				continue;

				default:
					result.append(currentChar);
					++currentLineLength;
			}

			// Do we need to try to restart the line?
			if ((currentLineLength > currentMaxLineLength) && (lineBreakPos >= 0)) {
				// Yes. Insert line break
				result.setCharAt(lineBreakPos, '\n');
				if (lineComment) {
					insertSpaces(result, lineBreakPos + 1, indentation + 1);
					result.setCharAt(lineBreakPos + indentation + 1, lineCommentPrefix);
				} else {
					insertSpaces(result, lineBreakPos + 1, indentation);
				}
				// Determine the current line length
				currentLineLength = (result.length() - (lineBreakPos + 1));
				// Make sure we just don't replace this one...
				lineBreakPos = -1;
			}
		}
		return result;
	}

	/** Generiert ein Debug-Marker */
	public static void generateDebuggerMarker(StringBuilder codeBuilder,
			String idString, int currentIndent, int indentSize, String suffix) {
		appendIndent(codeBuilder, currentIndent, indentSize);
		codeBuilder.append('#');
		codeBuilder.append('|');
		codeBuilder.append('#');
		codeBuilder.append('|');
		if (idString == null) {
			codeBuilder.append('-');
			codeBuilder.append('-');
			codeBuilder.append('-');
		} else {
			codeBuilder.append(idString);
		}
		if (suffix != null && ! suffix.isEmpty())
			codeBuilder.append(suffix);
		codeBuilder.append('\n');
	}

	protected static void sortByUuid(List<? extends IElement> elementList) {
		Collections.sort(elementList, new Comparator<IElement>() {
			@Override
			public int compare(IElement o1, IElement o2) {
				return o1.getUuid().compareTo(o2.getUuid());
			}
		});
	}

	/** Generiert ein String-Literal für Python */
	public static void appendPythonStringExpression(StringBuilder codeBuilder, String string) {
		String pythonLiteral = encodeUnicodeEscape(string);
		String stringExpression = String.format(Statement.CONVERT_TO_STR.getFormatStr(null), pythonLiteral);
		codeBuilder.append(stringExpression);
	}

	/**
	 * Erzeugt ein Python-Unicode String Literal für eine Java Zeichenfolge.
	 * Nicht druckbare Zeichen und Anführungszeichen werden als Escape-Sequenz,
	 * Hex-Zahl oder UTF32 kodiert.
	 * 
	 * @param input ein Zeichenkette (String)
	 * @return ein String Literal für Python
	 */
	private static String encodeUnicodeEscape(String input) {
		final int[] codepoints = input.codePoints().toArray();
		final StringBuffer result = new StringBuffer(input.length());
		// Bestimme die passende Anführungszeichen. Im Falle von beiden vorhandenen
		// wird nur ' Zeichen ursauscodiert.
		char quote;
		if (input.indexOf('\'') >= 0 && input.indexOf('"') == -1) {
			quote = '"';
		} else {
			// Sind ' und " vorhanden, wird ' codiert. Wird kein ' verwendet,
			// gilt ' als Default.
			quote = '\'';
		}
		result.insert(0, 'u');
		result.append(quote);
		for (int codepoint : codepoints) {
			if (codepoint > 0xFFFF) {
				result.append("\\U");
				result.append(convertToHexRepresentation(codepoint, 4));
			} else if (codepoint >= 0xFF) {
				result.append("\\u");
				result.append(convertToHexRepresentation(codepoint, 2));
			} else if (codepoint == quote || codepoint == '\\') {
				result.append('\\');
				result.appendCodePoint(codepoint);
			} else if (codepoint == '\n') {
				result.append("\\n");
			} else if (codepoint == '\t') {
				result.append("\\t");
			} else if (codepoint == '\b') {
				result.append("\\b");
			} else if (codepoint == '\f') {
				result.append("\\f");
			} else if (codepoint == '\r') {
				result.append("\\r");
			} else if (codepoint >= ' ' && codepoint < 0x7F) {
				result.append((char) codepoint);
			} else {
				result.append("\\x");
				result.append(convertToHexRepresentation(codepoint, 1));
			}
		}
		result.append(quote);
		return result.toString();
	}

	/**
	 * Gibt eine ASCII Hex Kodierung für einen Zahl zurück. Die Byte
	 * Länge gibt an, wie viele Nullen als Füllung vorgestellt werden bis die Zahl dargestellt wird.
	 * 
	 * @param codepoint Zahl
	 * @param byteSize Byte Länge der Hex Zahl
	 * @return ASCII Hex Kodierung
	 */
	private static char[] convertToHexRepresentation(final int codepoint, final int byteSize) {
		final char[] hexdigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		char[] hexRep = new char[2 * byteSize];
		for (int hexPos = 0; hexPos < 2 * byteSize; hexPos++) {
			hexRep[hexPos] = hexdigit[(codepoint >> ((2 * byteSize - 1 - hexPos) * 4)) & 0xF];
		}
		return hexRep;
	}
}
