/* Stand-in for the EXAM server's Provision: whether a mission provides a cause. */
package de.vw.exam.server.shared.common.problem;

public enum Provision {
	NONE
}
