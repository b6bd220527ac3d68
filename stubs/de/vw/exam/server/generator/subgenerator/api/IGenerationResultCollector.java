/* Stand-in for the EXAM server's IGenerationResultCollector: receives the files generated for a mission or a rebuild. */
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.data.design.po.structure.XmSharedReadonlyBlobPO;

public interface IGenerationResultCollector {

	void createOrUpdateCode(String sessionId, short subGeneratorId, int actionId, IGeneratorSubject subject, String fileName, String content);

	void createOrUpdateCode(String sessionId, short subGeneratorId, int actionId, IGeneratorSubject subject, String fileName,
			XmSharedReadonlyBlobPO content);

	void deleteCode(String sessionId, short subGeneratorId, int actionId, IGeneratorSubject subject);
}
