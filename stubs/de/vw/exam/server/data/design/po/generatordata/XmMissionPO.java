/* Stand-in for the EXAM server's XmMissionPO: a queued request to run one action of a sub-generator for a subject. */
package de.vw.exam.server.data.design.po.generatordata;

import de.vw.exam.server.data.design.so.gen.MissionSO;

public class XmMissionPO {

	private final int actionId;
	private final long elementId;
	private final int branchId;
	private final int versionId;
	private final long configOrPickerId;
	private final MissionSO properties;

	public XmMissionPO(int actionId, long elementId, int branchId, int versionId, long configOrPickerId, MissionSO properties) {
		this.actionId = actionId;
		this.elementId = elementId;
		this.branchId = branchId;
		this.versionId = versionId;
		this.configOrPickerId = configOrPickerId;
		this.properties = properties;
	}

	public int getActionId() {
		return actionId;
	}

	public long getElementId() {
		return elementId;
	}

	public int getBranchId() {
		return branchId;
	}

	public int getVersionId() {
		return versionId;
	}

	public long getConfigOrPickerId() {
		return configOrPickerId;
	}

	public MissionSO getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		return "Mission[action " + actionId + ", element " + elementId + " " + branchId + "/" + versionId + ", context " + configOrPickerId + "]";
	}
}
