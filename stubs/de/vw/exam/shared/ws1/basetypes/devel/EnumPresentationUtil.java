/* Stand-in for the EXAM server's EnumPresentationUtil: display texts of enum values. */
package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public final class EnumPresentationUtil {

	private EnumPresentationUtil() {
	}

	/** English display name, e.g. "Test Case". */
	public static String getEnglishText(ElementKind kind) {
		return kind.getName().replaceAll("([a-z])([A-Z])", "$1 $2");
	}
}
