/* Stand-in for the EXAM server's ADSynchronizedRegionSO: a region node whose inner nodes run while holding a named process-wide lock. */
package de.vw.exam.server.data.design.so.ad;

public class ADSynchronizedRegionSO extends ADRegionNodeSO {

	private final String synchronizationVariable;

	/** @param synchronizationVariable the name of the lock */
	public ADSynchronizedRegionSO(String localId, String synchronizationVariable) {
		super(localId);
		this.synchronizationVariable = synchronizationVariable;
	}

	public String getSynchronizationVariable() {
		return synchronizationVariable;
	}
}
