/* Stand-in for the EXAM server's SDSequenceDiagramSO: the sequence diagram of an operation or a test flow. */
package de.vw.exam.server.data.design.so.sd;

public class SDSequenceDiagramSO {

	private final SDReturnSO rootStep;

	public SDSequenceDiagramSO(SDReturnSO rootStep) {
		this.rootStep = rootStep;
	}

	public SDReturnSO getRootStep() {
		return rootStep;
	}
}
