/* Stand-in for the EXAM server's IdUtilElement: id conversions for IElement. */
package de.vw.exam.server.bo.modelling.modelapi.api.model;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class IdUtilElement {

	private IdUtilElement() {
	}

	public static Long asPO(IElement element) {
		return element.getPOId();
	}

	public static IdObjBranchVersion asVersion(IElement element) {
		return element.getVersion().getId();
	}

	public static Set<Long> asPOSet0(Collection<IElement> elements) {
		Set<Long> ids = new LinkedHashSet<>();
		for (IElement element : elements) {
			ids.add(element.getPOId());
		}
		return ids;
	}

	public static List<Long> asPOList0(IElement element) {
		return Collections.singletonList(element.getPOId());
	}
}
