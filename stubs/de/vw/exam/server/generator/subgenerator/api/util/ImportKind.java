/* Stand-in for the EXAM server's ImportKind: how a generated module imports another one. */
package de.vw.exam.server.generator.subgenerator.api.util;

public enum ImportKind {
	UNMAPPED, MAPPED, TOLERATE_CYCLIC, MAPPED_WITH_FALLBACK
}
