/* Stand-in for the EXAM server's CallIDUtil: builds the ids that address a call inside nested test flows at run time. */
package de.vw.exam.server.data.design.so.common;

public final class CallIDUtil {

	/** Call id of the main flow's own call. */
	public static final String ROOT_CALL_ID = "root";

	private CallIDUtil() {
	}

	/** Id of the call made by the diagram item localId of the flow ownerUuid. */
	public static String getCallId(String ownerUuid, String localId) {
		return ownerUuid + ":" + localId;
	}

	/** Address of the call callId made inside the call callerCallId (as the runtime's initTestFlow builds it). */
	public static String concatenate(String callerCallId, String callId) {
		return callerCallId + "/" + callId;
	}
}
