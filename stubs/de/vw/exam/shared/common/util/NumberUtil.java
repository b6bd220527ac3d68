/* Stand-in for the EXAM server's NumberUtil: a null-safe Integer comparator. */
package de.vw.exam.shared.common.util;

import java.util.Comparator;

public final class NumberUtil {

	private NumberUtil() {
	}

	/** Natural order of integers, nulls first or last. */
	public static class IntegerOrNullComparator implements Comparator<Integer> {

		private final Comparator<Integer> comparator;

		public IntegerOrNullComparator(boolean nullsFirst) {
			comparator = nullsFirst ? Comparator.nullsFirst(Comparator.<Integer>naturalOrder())
					: Comparator.nullsLast(Comparator.<Integer>naturalOrder());
		}

		@Override
		public int compare(Integer i1, Integer i2) {
			return comparator.compare(i1, i2);
		}
	}
}
