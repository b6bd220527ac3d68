/* Stand-in for the EXAM server's IFullNameFetcher: the full qualified name of an element, computed on demand. */
package de.vw.exam.server.shared.common;

public interface IFullNameFetcher {

	String fullName();
}
