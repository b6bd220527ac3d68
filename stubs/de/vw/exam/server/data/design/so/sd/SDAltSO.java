/* Stand-in for the EXAM server's SDAltSO: an if block with its elif/else branches. */
package de.vw.exam.server.data.design.so.sd;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class SDAltSO extends SDGuardStepSO {

	private final EList<SDAltNextSO> altNext = new BasicEList<SDAltNextSO>();

	public SDAltSO(String localId, String guardCondition) {
		super(localId, guardCondition);
	}

	public EList<SDAltNextSO> getAltNext() {
		return altNext;
	}
}
