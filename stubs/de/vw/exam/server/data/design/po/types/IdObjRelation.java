/* Stand-in for the EXAM server's IdObjRelation: the id of a relation (kind, source version, target element). */
package de.vw.exam.server.data.design.po.types;

import de.vw.exam.shared.ws1.basetypes.RelationKind;

public final class IdObjRelation {

	private final RelationKind relationType;
	private final IdObjBranchVersion fromVersion;
	private final long toElementId;

	public IdObjRelation(RelationKind relationType, IdObjBranchVersion fromVersion, long toElementId) {
		this.relationType = relationType;
		this.fromVersion = fromVersion;
		this.toElementId = toElementId;
	}

	public RelationKind getRelationType() {
		return relationType;
	}

	public IdObjBranchVersion getFromVersion() {
		return fromVersion;
	}

	public long getToElementId() {
		return toElementId;
	}
}
