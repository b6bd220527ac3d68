/* Stand-in for the EXAM server's OperationTemplate: uniform description of one own operation of a class, real or
 * artificial (identity, name, arguments, implementation kind, version). */
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.data.design.so.op.OpArgumentSO;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;

import java.util.List;

public class OperationTemplate {

	private final String id;
	private final String uuid;
	private final String name;
	private final ElementKind elementKind;
	private final ImplementationType implementationType;
	private final Integer branchId;
	private final Integer versionId;
	private final List<OpArgumentSO> arguments;
	private final String body;
	private final boolean defaultDocumentStepInReport;
	private final boolean generic;

	public OperationTemplate(String id, String uuid, String name, ElementKind elementKind, ImplementationType implementationType,
			Integer branchId, Integer versionId, List<OpArgumentSO> arguments, String body, boolean defaultDocumentStepInReport,
			boolean generic) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.elementKind = elementKind;
		this.implementationType = implementationType;
		this.branchId = branchId;
		this.versionId = versionId;
		this.arguments = arguments;
		this.body = body;
		this.defaultDocumentStepInReport = defaultDocumentStepInReport;
		this.generic = generic;
	}

	/** XML id of the operation element (or, for an artificial operation, of the element it is made for). */
	public String getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}

	public ImplementationType getImplementationType() {
		return implementationType;
	}

	public Integer getBranchId() {
		return branchId;
	}

	public Integer getVersionId() {
		return versionId;
	}

	public List<OpArgumentSO> getArguments() {
		return arguments;
	}

	/** Python body of an artificial operation, null for real ones. */
	public String getBody(IFullNameFetcher fullName) {
		return body;
	}

	public boolean isDefaultDocumentStepInReport() {
		return defaultDocumentStepInReport;
	}

	public boolean isGeneric() {
		return generic;
	}
}
