/* Stand-in for the EXAM server's FullNameModelAPIGeneratorFetcher: lazily computes the full qualified name of an
 * element, for a given version or, by id, in the caller's context. */
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.FullNameModelAPIFetcher;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

public class FullNameModelAPIGeneratorFetcher implements IFullNameFetcher {

	private final IModelAPI modelAPI;
	private final XmElementVersionPO version;
	private final Long elementId;
	private String fullName;

	public FullNameModelAPIGeneratorFetcher(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI, XmElementVersionPO version) {
		this.modelAPI = modelAPI;
		this.version = version;
		this.elementId = null;
	}

	public FullNameModelAPIGeneratorFetcher(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI, IElement element) {
		this(modelAPI, versionConfigAPI, element.getVersion());
	}

	public FullNameModelAPIGeneratorFetcher(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI, Long elementId) {
		this.modelAPI = modelAPI;
		this.version = null;
		this.elementId = elementId;
	}

	public FullNameModelAPIGeneratorFetcher(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI, String elementXmlId) {
		this(modelAPI, versionConfigAPI, IdUtil.asPO(elementXmlId));
	}

	@Override
	public String fullName() {
		if (fullName == null) {
			if (version == null) {
				fullName = FullNameModelAPIFetcher.fullName(modelAPI, elementId);
			} else {
				fullName = FullNameModelAPIFetcher.fullName(modelAPI, version.getParentId(), version.getName());
			}
		}
		return fullName;
	}
}
