/* Stand-in for the EXAM server's SDForSO: a for-each, for-to-step or endless ("*") loop. */
package de.vw.exam.server.data.design.so.sd;

public class SDForSO extends SDContainerStepSO {

	private final String listExpression;
	private final String varName;

	public SDForSO(String localId, String listExpression, String varName) {
		super(localId);
		this.listExpression = listExpression;
		this.varName = varName;
	}

	public String getListExpression() {
		return listExpression;
	}

	public String getVarName() {
		return varName;
	}
}
