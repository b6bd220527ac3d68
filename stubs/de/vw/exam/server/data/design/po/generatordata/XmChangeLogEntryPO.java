/* Stand-in for the EXAM server's XmChangeLogEntryPO: one recorded model change (element version, kind of change,
 * causing user, properties before the change, changed features and relations). */
package de.vw.exam.server.data.design.po.generatordata;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmChangeKind;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntryPropertiesSO;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class XmChangeLogEntryPO {

	private final XmChangeKind changeKind;
	private final IdObjBranchVersion elementVersionId;
	private final String causingUser;
	private final ChangeLogEntryPropertiesSO properties;
	private final Set<String> changedFeatures = new HashSet<>();
	private final Set<RelationKind> changedRelations = EnumSet.noneOf(RelationKind.class);

	public XmChangeLogEntryPO(XmChangeKind changeKind, IdObjBranchVersion elementVersionId, String causingUser,
			ChangeLogEntryPropertiesSO properties) {
		this.changeKind = changeKind;
		this.elementVersionId = elementVersionId;
		this.causingUser = causingUser;
		this.properties = properties;
	}

	public XmChangeKind getChangeKind() {
		return changeKind;
	}

	public long getElementId() {
		return elementVersionId.getElementId();
	}

	public IdObjBranchVersion getElementVersionId() {
		return elementVersionId;
	}

	public String getCausingUser() {
		return causingUser;
	}

	public ChangeLogEntryPropertiesSO getProperties() {
		return properties;
	}

	/** Records that structural feature {@code featureId} of the version PO or, {@code ofDetail}, of the detail PO changed. */
	public XmChangeLogEntryPO addChangedFeature(int featureId, boolean ofDetail) {
		changedFeatures.add(featureId + (ofDetail ? "D" : "V"));
		return this;
	}

	public boolean isFeatureChanged(int featureId, boolean ofDetail) {
		return changedFeatures.contains(featureId + (ofDetail ? "D" : "V"));
	}

	public Set<RelationKind> getChangedRelations() {
		return changedRelations;
	}
}
