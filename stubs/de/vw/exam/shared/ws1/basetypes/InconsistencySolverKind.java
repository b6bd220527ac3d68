/* Stand-in for the EXAM server's InconsistencySolverKind: where an inconsistency can be solved. */
package de.vw.exam.shared.ws1.basetypes;

public enum InconsistencySolverKind {
	UNDEFINED
}
