/* Stand-in for the EXAM server's SDReturnSO: returns from the operation or flow, optionally guarded; root step of every SD. */
package de.vw.exam.server.data.design.so.sd;

public class SDReturnSO extends SDGuardStepSO {

	public SDReturnSO(String localId, String guardCondition) {
		super(localId, guardCondition);
	}
}
