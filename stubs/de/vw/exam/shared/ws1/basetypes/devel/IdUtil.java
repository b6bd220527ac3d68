/* Stand-in for the EXAM server's IdUtil: converts ids between the PO form (Long, nullable), the VAL form
 * (long, 0 = null) and the XML form (decimal string, empty = null). */
package de.vw.exam.shared.ws1.basetypes.devel;

import java.util.Collections;
import java.util.Set;

public final class IdUtil {

	public static final long NULL_VAL = 0L;

	private IdUtil() {
	}

	public static Long asPO(String xmlId) {
		return isNull(xmlId) ? null : Long.valueOf(xmlId.trim());
	}

	public static Long asPO(long val) {
		return isNull(val) ? null : Long.valueOf(val);
	}

	public static long asVAL(Long po) {
		return po == null ? NULL_VAL : po.longValue();
	}

	public static Set<Long> asPOSet0(long val) {
		return isNull(val) ? Collections.emptySet() : Collections.singleton(val);
	}

	public static String asXML(Long po) {
		return po == null ? "" : po.toString();
	}

	public static boolean isNull(String xmlId) {
		return xmlId == null || xmlId.trim().isEmpty();
	}

	public static boolean isNull(Long po) {
		return po == null || isNull(po.longValue());
	}

	public static boolean isNull(long val) {
		return val == NULL_VAL;
	}
}
