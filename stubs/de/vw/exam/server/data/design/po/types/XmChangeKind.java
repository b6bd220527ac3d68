/* Stand-in for the EXAM server's XmChangeKind: the kind of a recorded model change. */
package de.vw.exam.server.data.design.po.types;

public enum XmChangeKind {
	CREATE, MODIFY, DELETE;

	public String getLiteral() {
		return name();
	}
}
