/* Stand-in for the EXAM server's ChangeLogEntryPropertiesSO: state recorded with a change-log entry (before the change). */
package de.vw.exam.server.data.design.so.gen;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ChangeLogEntryPropertiesSO {

	private final ElementKind elementKind;
	private final String originalName;
	private final long parentElementId;
	private final Long versionPickerId;

	/** @param parentElementId VAL id (0 = none); versionPickerId PO id of the picker the change happened in */
	public ChangeLogEntryPropertiesSO(ElementKind elementKind, String originalName, long parentElementId,
			Long versionPickerId) {
		this.elementKind = elementKind;
		this.originalName = originalName;
		this.parentElementId = parentElementId;
		this.versionPickerId = versionPickerId;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}

	public String getOriginalName() {
		return originalName;
	}

	public long getParentElementId() {
		return parentElementId;
	}

	public Long getVersionPickerId() {
		return versionPickerId;
	}
}
