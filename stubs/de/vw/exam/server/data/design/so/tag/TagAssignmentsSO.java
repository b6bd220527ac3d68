/* Stand-in for the EXAM server's TagAssignmentsSO: the stereotypes (with tag values) assigned to an element version. */
package de.vw.exam.server.data.design.so.tag;

import java.util.ArrayList;
import java.util.List;

public class TagAssignmentsSO {

	private final List<TagStereotypeAssignmentSO> assignedStereotypes = new ArrayList<>();

	public List<TagStereotypeAssignmentSO> getAssignedStereotypes() {
		return assignedStereotypes;
	}
}
