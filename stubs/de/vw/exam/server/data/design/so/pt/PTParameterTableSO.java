/* Stand-in for the EXAM server's PTParameterTableSO: a serialized parameter table (its variants). */
package de.vw.exam.server.data.design.so.pt;

import java.util.ArrayList;
import java.util.List;

public class PTParameterTableSO {

	private final List<PTVariantSO> variants = new ArrayList<>();

	public List<PTVariantSO> getVariants() {
		return variants;
	}
}
