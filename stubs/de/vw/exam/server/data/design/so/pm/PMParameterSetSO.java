/* Stand-in for the EXAM server's PMParameterSetSO: serialized content of a PARAMETER_SET element (its instances). */
package de.vw.exam.server.data.design.so.pm;

import java.util.ArrayList;
import java.util.List;

public class PMParameterSetSO {

	private final List<PMInstanceSO> instances = new ArrayList<>();

	public List<PMInstanceSO> getInstances() {
		return instances;
	}
}
