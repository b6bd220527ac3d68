/* Stand-in for the EXAM server's ADInterruptibleActionNodeSO: an operation call run in a thread, left on events. */
package de.vw.exam.server.data.design.so.ad;

public class ADInterruptibleActionNodeSO extends ADOperationCallNodeSO {

	private final String eventDataOutArgumentValue;

	/** @param eventDataOutArgumentValue the activity variable that receives the event data */
	public ADInterruptibleActionNodeSO(String localId, String clazzId, String operationId,
			String eventDataOutArgumentValue) {
		super(localId, clazzId, operationId);
		this.eventDataOutArgumentValue = eventDataOutArgumentValue;
	}

	public String getEventDataOutArgumentValue() {
		return eventDataOutArgumentValue;
	}
}
