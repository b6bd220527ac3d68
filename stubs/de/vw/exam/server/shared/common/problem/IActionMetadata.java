/* Stand-in for the EXAM server's IActionMetadata: metadata of an action as seen by problem handling. */
package de.vw.exam.server.shared.common.problem;

public interface IActionMetadata {

	int getActionId();

	String getHeading();
}
