/* Stand-in for the EXAM server's SDGuardStepSO: a sequence diagram container step with a guard condition. */
package de.vw.exam.server.data.design.so.sd;

public abstract class SDGuardStepSO extends SDContainerStepSO {

	private final String guardCondition;

	protected SDGuardStepSO(String localId, String guardCondition) {
		super(localId);
		this.guardCondition = guardCondition;
	}

	public String getGuardCondition() {
		return guardCondition;
	}
}
