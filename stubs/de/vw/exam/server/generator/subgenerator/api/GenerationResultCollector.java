/* Stand-in for the EXAM server's GenerationResultCollector: hands the generated files to the generator model API,
 * which keeps them. */
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.data.design.po.structure.XmSharedReadonlyBlobPO;

public class GenerationResultCollector implements IGenerationResultCollector {

	private final IGeneratorModelAPI generatorModelAPI;

	public GenerationResultCollector(IGeneratorModelAPI generatorModelAPI) {
		this.generatorModelAPI = generatorModelAPI;
	}

	@Override
	public void createOrUpdateCode(String sessionId, short subGeneratorId, int actionId, IGeneratorSubject subject, String fileName,
			String content) {
		generatorModelAPI.storeCode(subGeneratorId, actionId, subject, fileName, content);
	}

	@Override
	public void createOrUpdateCode(String sessionId, short subGeneratorId, int actionId, IGeneratorSubject subject, String fileName,
			XmSharedReadonlyBlobPO content) {
		generatorModelAPI.storeCode(subGeneratorId, actionId, subject, fileName, content);
	}

	@Override
	public void deleteCode(String sessionId, short subGeneratorId, int actionId, IGeneratorSubject subject) {
		generatorModelAPI.deleteCode(subGeneratorId, actionId, subject);
	}
}
