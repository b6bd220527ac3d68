/* Stand-in for the EXAM server's RichTextConverter: converts stored rich text (HTML or plain) to plain text. */
package de.vw.exam.shared.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class RichTextConverter {

	/** HTML (text starting with an html tag) becomes its trimmed text content; plain text is returned unchanged. */
	public String getPlainText(String richText) throws BadLocationException {
		if (richText == null) {
			return "";
		}
		if (!richText.trim().regionMatches(true, 0, "<html", 0, 5)) {
			return richText;
		}
		HTMLEditorKit kit = new HTMLEditorKit();
		HTMLDocument doc = (HTMLDocument)kit.createDefaultDocument();
		doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try {
			kit.read(new StringReader(richText), doc, 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return doc.getText(0, doc.getLength()).trim();
	}

	public String getPlainTextNonNull(String richText) throws BadLocationException {
		return getPlainText(richText);
	}
}
