/* Stand-in for the EXAM server's VMMappingSO: one model attribute <-> simulation variable mapping. */
package de.vw.exam.server.data.design.so.vm;

public class VMMappingSO {

	private final String attrId;
	private final String simulationVariable;
	private final String shortNameId;
	private final String shortNameString;
	private final String unit;
	private final String task;
	private final String description;

	/** attrId and shortNameId are XML ids; the short name is given by id or, if that is empty, as a string. */
	public VMMappingSO(String attrId, String simulationVariable, String shortNameId, String shortNameString, String unit,
			String task, String description) {
		this.attrId = attrId;
		this.simulationVariable = simulationVariable;
		this.shortNameId = shortNameId;
		this.shortNameString = shortNameString;
		this.unit = unit;
		this.task = task;
		this.description = description;
	}

	public String getAttrId() {
		return attrId;
	}

	public String getSimulationVariable() {
		return simulationVariable;
	}

	public String getShortNameId() {
		return shortNameId;
	}

	public String getShortNameString() {
		return shortNameString;
	}

	public String getUnit() {
		return unit;
	}

	public String getTask() {
		return task;
	}

	public String getDescription() {
		return description;
	}
}
