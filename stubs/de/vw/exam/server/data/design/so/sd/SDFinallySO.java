/* Stand-in for the EXAM server's SDFinallySO: the finally block of a try step. */
package de.vw.exam.server.data.design.so.sd;

public class SDFinallySO extends SDContainerStepSO {

	public SDFinallySO(String localId) {
		super(localId);
	}
}
