/* Stand-in for the EXAM server's ResolvedLinkKind: how model links are resolved into Python code. */
package de.vw.exam.server.generator.subgenerator.api.util;

public enum ResolvedLinkKind {
	ID_BASED
}
