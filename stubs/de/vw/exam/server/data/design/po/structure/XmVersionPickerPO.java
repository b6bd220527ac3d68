/* Stand-in for the EXAM server's XmVersionPickerPO: a version picker (baseline) selecting versions from a target
 * branch of a model domain. */
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

public class XmVersionPickerPO {

	private final Long id;
	private final String uuid;
	private final String name;
	private final VersionPickerKind pickerKind;
	private final int targetBranchId;
	private final Long domainId;

	public XmVersionPickerPO(Long id, String uuid, String name, VersionPickerKind pickerKind, int targetBranchId, Long domainId) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.pickerKind = pickerKind;
		this.targetBranchId = targetBranchId;
		this.domainId = domainId;
	}

	public Long getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public VersionPickerKind getPickerKind() {
		return pickerKind;
	}

	public int getTargetBranchId() {
		return targetBranchId;
	}

	public Long getDomainId() {
		return domainId;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof XmVersionPickerPO && id.equals(((XmVersionPickerPO)other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
