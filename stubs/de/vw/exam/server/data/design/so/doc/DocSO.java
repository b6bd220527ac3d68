/* Stand-in for the EXAM server's DocSO: the documentation of an element version (rich text: HTML or plain). */
package de.vw.exam.server.data.design.so.doc;

public class DocSO {

	private final String description;
	private final String beschreibung;
	private final String history;

	/** English description, German description, history; null becomes "". Links are written @xmlId@. */
	public DocSO(String description, String beschreibung, String history) {
		this.description = description == null ? "" : description;
		this.beschreibung = beschreibung == null ? "" : beschreibung;
		this.history = history == null ? "" : history;
	}

	public String getDescription() {
		return description;
	}

	public String getBeschreibung() {
		return beschreibung;
	}

	public String getHistory() {
		return history;
	}
}
