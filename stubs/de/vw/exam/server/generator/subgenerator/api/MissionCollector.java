/* Stand-in for the EXAM server's mission queue: keeps each distinct mission once, in the order added. */
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.so.gen.MissionSO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MissionCollector implements IMissionCollector {

	private final Map<String, XmMissionPO> missions = new LinkedHashMap<>();

	@Override
	public void addMission(IGeneratorActionMetadata action, IGeneratorSubject owner, String causingUser, String cause) {
		XmMissionPO mission = new XmMissionPO(action.getActionId(), owner.getElementId(), owner.getBranchId(), owner.getVersionId(),
				owner.getConfigOrPickerId(), new MissionSO(owner.getElementKind()));
		missions.putIfAbsent(mission.toString(), mission);
	}

	public List<XmMissionPO> getMissions() {
		return new ArrayList<>(missions.values());
	}
}
