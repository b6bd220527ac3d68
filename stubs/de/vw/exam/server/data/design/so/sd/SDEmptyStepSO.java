/* Stand-in for the EXAM server's SDEmptyStepSO: a placeholder step (step text / report call only). */
package de.vw.exam.server.data.design.so.sd;

public class SDEmptyStepSO extends SDStepSO {

	public SDEmptyStepSO(String localId) {
		super(localId);
	}
}
