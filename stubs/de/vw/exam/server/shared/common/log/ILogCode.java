/* Stand-in for the EXAM server's ILogCode: a log code. */
package de.vw.exam.server.shared.common.log;

public interface ILogCode {

	String code();
}
