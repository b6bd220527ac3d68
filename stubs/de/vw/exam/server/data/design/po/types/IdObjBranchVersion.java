/* Stand-in for the EXAM server's IdObjBranchVersion: the id of one element version (element, branch, version). */
package de.vw.exam.server.data.design.po.types;

import java.util.Objects;

public final class IdObjBranchVersion {

	private final long elementId;
	private final int branchId;
	private final int versionId;

	public IdObjBranchVersion(long elementId, int branchId, int versionId) {
		this.elementId = elementId;
		this.branchId = branchId;
		this.versionId = versionId;
	}

	public long getElementId() {
		return elementId;
	}

	public int getBranchId() {
		return branchId;
	}

	public int getVersionId() {
		return versionId;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof IdObjBranchVersion && ((IdObjBranchVersion)other).elementId == elementId
				&& ((IdObjBranchVersion)other).branchId == branchId && ((IdObjBranchVersion)other).versionId == versionId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(elementId, branchId, versionId);
	}

	@Override
	public String toString() {
		return elementId + "/" + branchId + "/" + versionId;
	}
}
