/* Stand-in for the EXAM server's FullNameModelAPIFetcher: lazily computes the full qualified name of an element
 * (names of its containers and its own, joined by '.') through the model API. */
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.shared.common.IFullNameFetcher;

public class FullNameModelAPIFetcher implements IFullNameFetcher {

	private final IModelAPI modelAPI;
	private final Long elementId;
	private String fullName;

	public FullNameModelAPIFetcher(IModelAPI modelAPI, Long elementId) {
		this.modelAPI = modelAPI;
		this.elementId = elementId;
	}

	@Override
	public String fullName() {
		if (fullName == null) {
			fullName = fullName(modelAPI, elementId);
		}
		return fullName;
	}

	/** The full name of the element, "" for an unknown or unversioned one (such as the model root). */
	public static String fullName(IModelAPI modelAPI, Long elementId) {
		IElement element = elementId == null ? null : modelAPI.getElementById(elementId);
		if (element == null || !element.hasVersion()) {
			return "";
		}
		return fullName(modelAPI, element.getParentId(), element.getName());
	}

	/** The full name of an element with that name in that parent. */
	public static String fullName(IModelAPI modelAPI, Long parentId, String name) {
		String parentName = fullName(modelAPI, parentId);
		return parentName.isEmpty() ? name : parentName + "." + name;
	}
}
