/* Stand-in for the EXAM server's CollectionUtil: set union for enum sets. */
package de.vw.exam.shared.ecore.util;

import java.util.EnumSet;

public final class CollectionUtil {

	private CollectionUtil() {
	}

	/** A new set holding the elements of base and more; base is not changed. */
	@SafeVarargs
	public static <E extends Enum<E>> EnumSet<E> union(EnumSet<E> base, E... more) {
		EnumSet<E> result = EnumSet.copyOf(base);
		for (E element : more) {
			result.add(element);
		}
		return result;
	}
}
