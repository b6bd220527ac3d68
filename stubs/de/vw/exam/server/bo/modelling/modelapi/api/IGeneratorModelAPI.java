/* Stand-in for the EXAM server's IGeneratorModelAPI: the generator's own data, here the generated files. */
package de.vw.exam.server.bo.modelling.modelapi.api;

import java.util.Map;

public interface IGeneratorModelAPI {

	/** Stores a generated file (text or blob) for (sub-generator, action, subject), replacing one of the same name. */
	void storeCode(short subGeneratorId, int actionId, IGeneratorSubject subject, String fileName, Object content);

	/** Deletes every file stored for (sub-generator, action, subject). */
	void deleteCode(short subGeneratorId, int actionId, IGeneratorSubject subject);

	/** All stored files, file name to content. */
	Map<String, Object> getAllCode();
}
