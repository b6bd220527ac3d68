/* Stand-in for the EXAM server's IdUtilSO: global ids of diagram items. */
package de.vw.exam.server.data.design.so.devel;

public final class IdUtilSO {

	private IdUtilSO() {
	}

	/** Global id of the item localId inside the diagram of element elementId (VAL id). */
	public static String convertLocalId2XML(long elementId, String localId) {
		return elementId + "#" + localId;
	}
}
