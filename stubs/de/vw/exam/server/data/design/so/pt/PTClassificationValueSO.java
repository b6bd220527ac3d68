/* Stand-in for the EXAM server's PTClassificationValueSO: a classification value assigned to a parameter variant. */
package de.vw.exam.server.data.design.so.pt;

public class PTClassificationValueSO {

	private final Long id;

	/** @param id PO id of the classification value */
	public PTClassificationValueSO(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
