/* Stand-in for the EXAM server's IdSubGenerator: identifies one rebuild-all task of a sub-generator. */
package de.vw.exam.server.data.design.po.types;

public final class IdSubGenerator {

	private volatile boolean aborted;

	/** Cancels the running rebuild-all. */
	public void abort() {
		aborted = true;
	}

	public boolean isAborted() {
		return aborted;
	}
}
