/* Stand-in for the EXAM server's IdUtilPO: id conversions for POs. */
package de.vw.exam.server.data.design.po;

import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class IdUtilPO {

	private IdUtilPO() {
	}

	public static Long asPO(XmElementVersionPO version) {
		return version.getId().getElementId();
	}

	public static Long asPO(XmElementPO element) {
		return element.getId();
	}

	public static long asVAL(XmElementDetailPO detail) {
		return detail.getId().getElementId();
	}

	public static Set<Long> toAsPOSet1(Collection<XmElementRelationPO> relations) {
		Set<Long> ids = new LinkedHashSet<>();
		for (XmElementRelationPO relation : relations) {
			ids.add(toAsPO(relation));
		}
		return ids;
	}

	public static Long toAsPO(XmElementRelationPO relation) {
		return relation.getId().getToElementId();
	}

	public static IdObjBranchVersion asVersion(XmChangeLogEntryPO changeLogEntry) {
		return changeLogEntry.getElementVersionId();
	}
}
