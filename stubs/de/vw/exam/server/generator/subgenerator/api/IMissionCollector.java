/* Stand-in for the EXAM server's IMissionCollector: records missions to be run later through processMission. */
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;

public interface IMissionCollector {

	void addMission(IGeneratorActionMetadata action, IGeneratorSubject owner, String causingUser, String cause);
}
