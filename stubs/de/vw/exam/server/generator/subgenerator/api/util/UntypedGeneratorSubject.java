/* Stand-in for the EXAM server's UntypedGeneratorSubject: a subject rebuilt from the ids of a mission, without kind. */
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;

public class UntypedGeneratorSubject extends GeneratorSubject {

	public UntypedGeneratorSubject(XmMissionPO mission) {
		super(mission.getElementId(), mission.getBranchId(), mission.getVersionId(), mission.getConfigOrPickerId(), null);
	}
}
