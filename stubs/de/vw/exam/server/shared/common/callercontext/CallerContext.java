/* Stand-in for the EXAM server's CallerContext: the caller's session, model name and current version pickers, which
 * the host sets before it calls the sub-generator. */
package de.vw.exam.server.shared.common.callercontext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class CallerContext {

	private static String sessionId;
	private static String modelName;
	private static List<Long> pickerIds = new ArrayList<>();

	private CallerContext() {
	}

	public static void set(String sessionIdWithModel, String currentModelName, Long... currentPickerIds) {
		sessionId = sessionIdWithModel;
		modelName = currentModelName;
		setCurrentPickerIDs(currentPickerIds);
	}

	public static void setCurrentPickerIDs(Long... currentPickerIds) {
		pickerIds = new ArrayList<>(Arrays.asList(currentPickerIds));
	}

	public static String getSessionIdWithModel() {
		return sessionId;
	}

	public static String getCurrentSessionIdWithModel() {
		return sessionId;
	}

	public static String getCurrentModelName() {
		return modelName;
	}

	/** A modifiable copy of the ids of the current pickers. */
	public static Collection<Long> getCurrentPickerIDs() {
		return new ArrayList<>(pickerIds);
	}
}
