/* Stand-in for the EXAM server's SDCatchSO: an except block of a try step; the guard holds exception type and variable. */
package de.vw.exam.server.data.design.so.sd;

public class SDCatchSO extends SDGuardStepSO {

	public SDCatchSO(String localId, String guardCondition) {
		super(localId, guardCondition);
	}
}
