/* Stand-in for the EXAM server's CPCompositionSO: the call tree of a test composition. */
package de.vw.exam.server.data.design.so.cp;

public class CPCompositionSO {

	private final CPCallSO root;

	public CPCompositionSO(CPCallSO root) {
		this.root = root;
	}

	public CPCallSO getRoot() {
		return root;
	}
}
