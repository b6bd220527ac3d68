/* Stand-in for the EXAM server's XmVersionBranchPO: a version branch. */
package de.vw.exam.server.data.design.po.structure;

public class XmVersionBranchPO {

	private final int id;
	private final String name;

	public XmVersionBranchPO(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
