/* Stand-in for the EXAM server's NameFetcher: resolves element ids to element names. */
package de.vw.exam.server.data.design.so.devel;

public interface NameFetcher {

	/** @return the name of the element with the given PO id, or null if it is unknown */
	String getName(Long elementId);
}
