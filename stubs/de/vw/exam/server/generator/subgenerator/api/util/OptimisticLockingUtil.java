/* Stand-in for the EXAM server's OptimisticLockingUtil: tells whether a failure was caused by an optimistic lock. */
package de.vw.exam.server.generator.subgenerator.api.util;

import java.util.ConcurrentModificationException;

public final class OptimisticLockingUtil {

	private OptimisticLockingUtil() {
	}

	/** True if the cause chain holds an optimistic-lock failure (here: a ConcurrentModificationException). */
	public static boolean isCausedByOptimisticLock(Throwable e) {
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			if (cause instanceof ConcurrentModificationException) {
				return true;
			}
		}
		return false;
	}
}
