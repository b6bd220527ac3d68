/* Stand-in for the EXAM server's IGeneratorSubject: what a mission or a generated file belongs to. */
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public interface IGeneratorSubject {

	long getElementId();

	int getBranchId();

	int getVersionId();

	long getConfigOrPickerId();

	/** Null where the subject was rebuilt from ids only. */
	ElementKind getElementKind();
}
