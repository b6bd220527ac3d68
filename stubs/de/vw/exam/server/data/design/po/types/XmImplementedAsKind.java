/* Stand-in for the EXAM server's XmImplementedAsKind: how a flow or an operation is implemented. */
package de.vw.exam.server.data.design.po.types;

public enum XmImplementedAsKind {
	NOT_IMPLEMENTED_HERE, PYTHON_BODY, SEQUENCE_DIAGRAM, ACTIVITY_DIAGRAM;

	public String getLiteral() {
		return name();
	}
}
