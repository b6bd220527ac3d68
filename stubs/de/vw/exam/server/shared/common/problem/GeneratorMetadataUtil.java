/* Stand-in for the EXAM server's GeneratorMetadataUtil: builds the ids of actions and problems. */
package de.vw.exam.server.shared.common.problem;

public final class GeneratorMetadataUtil {

	private GeneratorMetadataUtil() {
	}

	/** Unique id of an action (message 0) or of one of its problems, e.g. "3.7.0". */
	public static String assembleActionOrProblemMetadataID(short componentId, int actionId, int messageId) {
		return componentId + "." + actionId + "." + messageId;
	}
}
