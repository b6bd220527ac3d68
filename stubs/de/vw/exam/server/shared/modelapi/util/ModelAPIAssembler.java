/* Stand-in for the EXAM server's ModelAPIAssembler: fetches element names through the model API. */
package de.vw.exam.server.shared.modelapi.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.so.devel.NameFetcher;

public class ModelAPIAssembler implements NameFetcher {

	private final IModelAPI modelAPI;

	public ModelAPIAssembler(String sessionId, IModelAPI modelAPI) {
		this.modelAPI = modelAPI;
	}

	@Override
	public String getName(Long elementId) {
		IElement element = modelAPI.getElementById(elementId);
		return element == null ? null : element.getName();
	}
}
