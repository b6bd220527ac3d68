/* Stand-in for the EXAM server's ElementKindUtil: named sets of element kinds. */
package de.vw.exam.shared.ws1.basetypes.devel;

import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class ElementKindUtil {

	public static final Set<ElementKind> ABSTRACT_MAIN_FLOW_KINDS = of(EnumSet.of(TEST_CASE, ADMIN_CASE, LEGACY_TEST_CASE, LEGACY_ADMIN_CASE));
	public static final Set<ElementKind> ATTACHMENT_KINDS = of(EnumSet.of(ATTACHMENT, LIB_MODULE, SELECTION_STATEMENT));
	public static final Set<ElementKind> ATTACHMENTS_TO_GENERATE_CODE = of(EnumSet.of(ATTACHMENT, LIB_MODULE, SELECTION_STATEMENT));
	public static final Set<ElementKind> MAIN_FLOW_KINDS = of(EnumSet.of(TEST_CASE, ADMIN_CASE));
	public static final Set<ElementKind> ELEMENT_CONTAINING_SERIALIZED_PARAMETER_TABLE = of(EnumSet.of(PARAMETER_TABLE, TEST_CASE, ADMIN_CASE));
	public static final Set<ElementKind> ELEMENT_OPERATION = of(EnumSet.of(OPERATION_DECLARATION, OPERATION_IMPLEMENTATION, ARTIFICIAL_OPERATION));
	public static final Set<ElementKind> ELEMENT_UNVERSIONED = of(EnumSet.of(VERSION_PICKER, VERSION_CONFIG));
	public static final Set<ElementKind> ELEMENT_WITH_ARTIFICIALOPERATION = of(EnumSet.of(EVENT_STATUS_VARIABLE, MAPPING_VARIABLE, PARAMETER));
	public static final Set<ElementKind> IMPLEMENTATION_CLASS_CHILDREN = of(EnumSet.of(ATTRIBUTE, OPERATION_IMPLEMENTATION));
	public static final Set<ElementKind> LEGACY_MAIN_FLOW_KINDS = of(EnumSet.of(LEGACY_TEST_CASE, LEGACY_ADMIN_CASE));
	public static final Set<ElementKind> LIBRARY_CLASSES = of(EnumSet.of(IMPLEMENTATION_CLASS, INTERFACE));
	public static final Set<ElementKind> PACKAGE_VARIANTS = of(EnumSet.of(PACKAGE, LIBRARY, TEST_LOGIC));
	public static final Set<ElementKind> PARAMETER_CONTAINER = of(EnumSet.of(PARAMETER_CLASS, PARAMETER_GROUP));
	public static final Set<ElementKind> TEST_FLOW_KINDS = of(EnumSet.of(TEST_SEQUENCE, TEST_ACTIVITY, TEST_CASE, ADMIN_CASE, LEGACY_ADMIN_CASE, LEGACY_TEST_CASE));

	private ElementKindUtil() {
	}

	private static Set<ElementKind> of(EnumSet<ElementKind> kinds) {
		return Collections.unmodifiableSet(kinds);
	}
}
