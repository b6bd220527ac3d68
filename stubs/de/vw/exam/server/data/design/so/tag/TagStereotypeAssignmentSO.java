/* Stand-in for the EXAM server's TagStereotypeAssignmentSO: one assigned stereotype with its tag values. */
package de.vw.exam.server.data.design.so.tag;

import java.util.ArrayList;
import java.util.List;

public class TagStereotypeAssignmentSO {

	private final List<TagValueSO> tagValues = new ArrayList<>();

	public List<TagValueSO> getTagValues() {
		return tagValues;
	}
}
