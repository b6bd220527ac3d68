/* Stand-in for the EXAM server's VersionPickerKind: kinds of version pickers. */
package de.vw.exam.shared.ws1.basetypes;

public enum VersionPickerKind {
	VERSIONED, NON_VERSIONED
}
