/* Stand-in for the EXAM server's MissionSO: properties of a mission (the element kind, known even after deletion). */
package de.vw.exam.server.data.design.so.gen;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class MissionSO {

	private final ElementKind elementKind;

	public MissionSO(ElementKind elementKind) {
		this.elementKind = elementKind;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}
}
