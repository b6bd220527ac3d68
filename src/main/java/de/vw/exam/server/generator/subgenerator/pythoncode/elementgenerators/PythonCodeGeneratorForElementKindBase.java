/*
 * Bases a Python code generator on a fixed set of element kinds, which drives the kind check and
 * the element lookup. With a picker id, getAllElementsToGenerateFor asks the version config API
 * for the versions that picker selects in the current session. Without one, it asks the model API
 * for all ids of those kinds. getFileName builds the output path from the element uuid and,
 * depending on the action scope, also from the branch and version or from the picker id.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class PythonCodeGeneratorForElementKindBase extends PythonCodeGeneratorAbstractBase {
	/**
	 * The single-kind constructor wraps the kind in an immutable singleton, while the collection
	 * constructor stores the given collection as passed.
	 */
	private final Collection<ElementKind> elementKinds;

	public PythonCodeGeneratorForElementKindBase(final ElementKind elementKind) {
		this.elementKinds = Collections.singleton(elementKind);
	}

	public PythonCodeGeneratorForElementKindBase(final Collection<ElementKind> elementKinds) {
		this.elementKinds = elementKinds;
	}

	@Override
	public boolean isValidElementKind(final ElementKind elementKind) {
		return this.elementKinds.contains(elementKind);
	}

	@Override
	public List<IdObjBranchVersion> getAllElementsToGenerateFor(final Long pickerId) {

		List<IdObjBranchVersion> result;
		// A null pickerId means every element of these kinds, not just those a picker selects.
		if (pickerId != null) {
			result = this.getVersionConfigAPI().getVersionIdsByVersionPicker(CallerContext.getCurrentSessionIdWithModel(), Collections.singleton(pickerId), this.getElementKinds());
		} else {
			result = this.getModelAPI().getAllIds(this.getElementKinds());
		}
		return result;
	}

	@Override
	public String getFileName(final IElement elementToGenerateFor, final XmActionScope actionScope, final Long versionPickerId) {

		// ELEMENT_VERSION paths add the branch and version ids, VERSION_PICKER paths add the
		// picker id, and any other scope uses the uuid alone.
		switch (actionScope) {
		case ELEMENT_VERSION:
			final IdObjBranchVersion id = elementToGenerateFor.getVersion().getId();
			return GeneratorCommonConventions.uuidAndVersionToCodeFilePath(elementToGenerateFor.getUuid(), id.getBranchId(), id.getVersionId(), null);
		case VERSION_PICKER:
			final long pickerId = IdUtil.asVAL(versionPickerId);
			// The picker id is converted with IdUtil.asVAL first. If IdUtil counts it as null,
			// generation for the VERSION_PICKER scope throws instead of building a path.
			if (IdUtil.isNull(pickerId)) {
				throw new IllegalArgumentException(String.format("VersionPickerId must not be %d, when generating Code for Element with id %d with actionScope VERSION_PICKER.", //$NON-NLS-1$
						versionPickerId, IdUtil.asPO(elementToGenerateFor.getId())));
			}

			return GeneratorCommonConventions.uuidAndPickerToCodeFilePath(elementToGenerateFor.getUuid(), pickerId, null);
		default:
			return GeneratorCommonConventions.uuidToCodeFilePath(elementToGenerateFor.getUuid(), null);
		}
	}

	/**
	 * Output of these generators is always given a signed checksum.
	 */
	@Override
	public boolean generateSignedChecksum() {
		return true;
	}

	protected Collection<ElementKind> getElementKinds() {
		return this.elementKinds;
	}
}
