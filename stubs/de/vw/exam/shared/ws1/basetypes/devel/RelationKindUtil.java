/* Stand-in for the EXAM server's RelationKindUtil: named sets of relation kinds (used for preloading). */
package de.vw.exam.shared.ws1.basetypes.devel;

import static de.vw.exam.shared.ws1.basetypes.RelationKind.*;

import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.EnumSet;

public final class RelationKindUtil {

	public static final EnumSet<RelationKind> TEST_FLOW_REFERS_ANY = EnumSet.of(COMPOSITION_USES_PARAMETER_SET);
	public static final EnumSet<RelationKind> PARAMETER_TABLE_PO_REFERS_ANY = EnumSet.of(PARAMETER_DEFAULT_VALUE_REFERS);
	public static final EnumSet<RelationKind> PARAMETER_SET_PO_REFERS_ANY = EnumSet.of(PARAMETER_SET_INSTANTIATES_CLASS, PARAMETER_DEFAULT_VALUE_REFERS);
	public static final EnumSet<RelationKind> EVENT_MAPPING_REFERS_ANY = EnumSet.of(EVENT_INHERITANCE);
	public static final EnumSet<RelationKind> IMPLEMENTATION_CONTAINED_ELEMENT_REFERS_ANY = EnumSet.of(OPERATION_ARGUMENT_DEFAULT_VALUE_REFERS);

	private RelationKindUtil() {
	}
}
