/* Stand-in for the EXAM server's VMVariableMappingSO: serialized content of a VARIABLE_MAPPING element. */
package de.vw.exam.server.data.design.so.vm;

import java.util.ArrayList;
import java.util.List;

public class VMVariableMappingSO {

	private final List<VMMappingSO> mappings = new ArrayList<>();

	public List<VMMappingSO> getMappings() {
		return mappings;
	}
}
