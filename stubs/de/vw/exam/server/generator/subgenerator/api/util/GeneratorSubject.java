/* Stand-in for the EXAM server's GeneratorSubject: what a mission or a generated file belongs to (element, branch,
 * version, picker or configuration); equal by those ids. */
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Collection;
import java.util.Objects;

public class GeneratorSubject implements IGeneratorSubject {

	private final long elementId;
	private final int branchId;
	private final int versionId;
	private final long configOrPickerId;
	private final ElementKind elementKind;

	protected GeneratorSubject(long elementId, int branchId, int versionId, long configOrPickerId, ElementKind elementKind) {
		this.elementId = elementId;
		this.branchId = branchId;
		this.versionId = versionId;
		this.configOrPickerId = configOrPickerId;
		this.elementKind = elementKind;
	}

	/** Subject of an element in a version picker or configuration. */
	public GeneratorSubject(Long elementId, long configOrPickerId, ElementKind elementKind) {
		this(elementId, 0, 0, configOrPickerId, elementKind);
	}

	/** Subject of one element version. */
	public GeneratorSubject(IdObjBranchVersion elementVersion, ElementKind elementKind) {
		this(elementVersion.getElementId(), elementVersion.getBranchId(), elementVersion.getVersionId(), 0, elementKind);
	}

	/** Subject of an element version for an action: the version itself, or the element in the current picker. */
	public static IGeneratorSubject createGeneratorSubject(IModelAPI modelAPI, IGeneratorActionMetadata action, XmElementVersionPO version) {
		if (action.getActionScope() == XmActionScope.ELEMENT_VERSION) {
			return new GeneratorSubject(version.getId(), version.getElementKind());
		}
		Collection<Long> pickerIds = CallerContext.getCurrentPickerIDs();
		if (pickerIds.size() > 1) {
			pickerIds.remove(SpecialElementIdGetter.getNonVersionedPickerId(modelAPI));
		}
		return new GeneratorSubject(version.getId().getElementId(), pickerIds.iterator().next(), version.getElementKind());
	}

	@Override
	public long getElementId() {
		return elementId;
	}

	@Override
	public int getBranchId() {
		return branchId;
	}

	@Override
	public int getVersionId() {
		return versionId;
	}

	@Override
	public long getConfigOrPickerId() {
		return configOrPickerId;
	}

	@Override
	public ElementKind getElementKind() {
		return elementKind;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof GeneratorSubject)) {
			return false;
		}
		GeneratorSubject subject = (GeneratorSubject)other;
		return elementId == subject.elementId && branchId == subject.branchId && versionId == subject.versionId
				&& configOrPickerId == subject.configOrPickerId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(elementId, branchId, versionId, configOrPickerId);
	}
}
