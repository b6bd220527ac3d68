/* Stand-in for the EXAM server's PTVariantSO: one parameter variant (row) of a parameter table. */
package de.vw.exam.server.data.design.so.pt;

import java.util.ArrayList;
import java.util.List;

public class PTVariantSO {

	private final String name;
	private final Integer executionOrder;
	private final String description;
	private final String tcId;
	private final List<PTClassificationValueSO> assignedClassificationValues = new ArrayList<>();
	private final List<PTValueSO> values = new ArrayList<>();

	/** @param executionOrder may be null; a null description becomes "" */
	public PTVariantSO(String name, Integer executionOrder, String description, String tcId) {
		this.name = name;
		this.executionOrder = executionOrder;
		this.description = description == null ? "" : description;
		this.tcId = tcId;
	}

	public String getName() {
		return name;
	}

	public Integer getExecutionOrder() {
		return executionOrder;
	}

	public String getDescription() {
		return description;
	}

	public String getTcId() {
		return tcId;
	}

	public List<PTClassificationValueSO> getAssignedClassificationValues() {
		return assignedClassificationValues;
	}

	public List<PTValueSO> getValues() {
		return values;
	}
}
