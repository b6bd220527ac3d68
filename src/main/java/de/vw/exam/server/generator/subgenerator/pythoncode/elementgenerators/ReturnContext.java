package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.OperationTemplate;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * Holds cached values of an element (uuid, element kind, name, version id and branch id) together with the
 * IVersionConfigAPI.
 * <p>
 * An object of this class is basically a cache, used to avoid expensive object fetches
 * and getter operations.
 */
public class ReturnContext {

	/** Cached UUID of element. */
	private final String uuid;

	/** Cached ElementKind of element. */
	private final ElementKind elementKind;

	/** Cached Name of element. */
	private final String name;

	/** Cached VersionId of element. */
	private final Integer versionId;

	/** Cached BranchId of element. */
	private final Integer branchId;

	/** Cached IVersionConfigAPI. */
	private final IVersionConfigAPI versionConfigAPI;

	/**
	 * Constructor
	 * 
	 * @param elementPO
	 *            element version to take the values from
	 * @param versionConfigAPI
	 *            IVersionConfigAPI to cache
	 */
	public ReturnContext(final IElementVersionPO elementPO, final IVersionConfigAPI versionConfigAPI) {
		this.uuid = elementPO.getUuid();
		this.elementKind = elementPO.getElementKind();
		this.name = elementPO.getName();
		final IdObjBranchVersion id = elementPO.getId();
		this.versionId = id.getVersionId();
		this.branchId = id.getBranchId();
		this.versionConfigAPI = versionConfigAPI;
	}

	/**
	 * Constructor
	 * 
	 * @param operationTemplate
	 *            operation template to take the values from
	 * @param versionConfigAPI
	 *            IVersionConfigAPI to cache
	 */
	public ReturnContext(final OperationTemplate operationTemplate, final IVersionConfigAPI versionConfigAPI) {
		this.uuid = operationTemplate.getUuid();
		this.elementKind = operationTemplate.getElementKind();
		this.name = operationTemplate.getName();
		this.versionId = operationTemplate.getVersionId();
		this.branchId = operationTemplate.getBranchId();
		this.versionConfigAPI = versionConfigAPI;
	}

	/**
	 * @return UUID
	 */
	public String getUuid() {
		return this.uuid;
	}

	/**
	 * @return elementKind
	 */
	public ElementKind getElementKind() {
		return this.elementKind;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return versionId
	 */
	public Integer getVersionId() {
		return this.versionId;
	}

	/**
	 * @return branchId
	 */
	public Integer getBranchId() {
		return this.branchId;
	}
	
	/**
	 * @return versionConfig
	 */
	public IVersionConfigAPI getVersionConfigAPI() {
		return versionConfigAPI;
	}


}
