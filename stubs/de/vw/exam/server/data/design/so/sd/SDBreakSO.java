/* Stand-in for the EXAM server's SDBreakSO: leaves the enclosing loop, optionally guarded. */
package de.vw.exam.server.data.design.so.sd;

public class SDBreakSO extends SDGuardStepSO {

	public SDBreakSO(String localId, String guardCondition) {
		super(localId, guardCondition);
	}
}
