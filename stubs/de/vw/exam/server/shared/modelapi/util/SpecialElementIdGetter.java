/* Stand-in for the EXAM server's SpecialElementIdGetter: finds the model's special elements by their fixed uuids. */
package de.vw.exam.server.shared.modelapi.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

public final class SpecialElementIdGetter {

	public static final String NON_VERSIONED_PICKER_UUID = "4b0e7a53-6a5c-4a4f-9d1e-5f3c0e6b2a11";
	public static final String DERIVE_FROM_TAG_DEFINITION_UUID = "c2d9f1e4-8b7a-4e2c-a1f3-7d6e5c4b3a22";

	private SpecialElementIdGetter() {
	}

	public static Long getNonVersionedPickerId(IModelAPI modelAPI) {
		return findIdByUuid(modelAPI, ElementKind.VERSION_PICKER, NON_VERSIONED_PICKER_UUID);
	}

	/** XML id of the "derive from" tag definition, empty if the model has none. */
	public static String getDeriveFromTagDefinitionXmlId(IModelAPI modelAPI) {
		return IdUtil.asXML(findIdByUuid(modelAPI, ElementKind.TAG_DEFINITION, DERIVE_FROM_TAG_DEFINITION_UUID));
	}

	private static Long findIdByUuid(IModelAPI modelAPI, ElementKind kind, String uuid) {
		for (IElement element : modelAPI.findElementsByKind(kind, false)) {
			if (uuid.equals(element.getUuid())) {
				return element.getPOId();
			}
		}
		return null;
	}
}
