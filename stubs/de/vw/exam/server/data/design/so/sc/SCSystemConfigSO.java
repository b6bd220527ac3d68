/* Stand-in for the EXAM server's SCSystemConfigSO: serialized content of a SYSTEM_CONFIGURATION element. */
package de.vw.exam.server.data.design.so.sc;

import java.util.ArrayList;
import java.util.List;

public class SCSystemConfigSO {

	private final List<SCAssignmentSO> assignments = new ArrayList<>();

	public List<SCAssignmentSO> getAssignments() {
		return assignments;
	}
}
