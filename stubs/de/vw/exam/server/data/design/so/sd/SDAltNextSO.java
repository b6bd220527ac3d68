/* Stand-in for the EXAM server's SDAltNextSO: an elif branch of an alt step (empty guard = else). */
package de.vw.exam.server.data.design.so.sd;

public class SDAltNextSO extends SDGuardStepSO {

	public SDAltNextSO(String localId, String guardCondition) {
		super(localId, guardCondition);
	}
}
