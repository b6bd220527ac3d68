/* Stand-in for the EXAM server's ExamLogger: the server logger, here on java.util.logging; every message carries a
 * log code. */
package de.vw.exam.server.shared.common.log;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ExamLogger {

	private final Logger logger;

	private ExamLogger(Logger logger) {
		this.logger = logger;
	}

	public static ExamLogger getLogger(Class<?> clazz) {
		return new ExamLogger(Logger.getLogger(clazz.getName()));
	}

	public void debug(ILogCode code, String format, Object... args) {
		log(Level.FINE, code, null, format, args);
	}

	public void warn(ILogCode code, String format, Object... args) {
		log(Level.WARNING, code, null, format, args);
	}

	public void error(ILogCode code, Throwable cause, String format, Object... args) {
		log(Level.SEVERE, code, cause, format, args);
	}

	private void log(Level level, ILogCode code, Throwable cause, String format, Object... args) {
		if (!logger.isLoggable(level)) {
			return;
		}
		String message;
		try {
			message = args == null || args.length == 0 ? format : String.format(format, args);
		} catch (IllegalFormatException e) {
			message = format + " " + Arrays.toString(args);
		}
		logger.log(level, "[" + code.code() + "] " + message, cause);
	}
}
