/* Stand-in for the EXAM server's SDWhileSO: a while loop. */
package de.vw.exam.server.data.design.so.sd;

public class SDWhileSO extends SDGuardStepSO {

	public SDWhileSO(String localId, String guardCondition) {
		super(localId, guardCondition);
	}
}
