/* Stand-in for the EXAM server's IProblemMetadata: metadata of one problem an action can report. */
package de.vw.exam.server.shared.common.problem;

public interface IProblemMetadata {

	int getMessageID();
}
