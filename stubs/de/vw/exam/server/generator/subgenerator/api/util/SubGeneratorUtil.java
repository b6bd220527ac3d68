/* Stand-in for the EXAM server's SubGeneratorUtil: link replacement, operation templates of a class, edge guards and
 * the checks shared by the sub-generators. */
package de.vw.exam.server.generator.subgenerator.api.util;

import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.OperationTemplate;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.modeldoc.XmAttachmentPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.testlibrary.XmAttributePO;
import de.vw.exam.server.data.design.po.testlibrary.XmOperationPO;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.ad.ADEdgeSO;
import de.vw.exam.server.data.design.so.op.OpArgumentMechanism;
import de.vw.exam.server.data.design.so.op.OpArgumentSO;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.types.ByRef;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubGeneratorUtil {

	private static final Pattern LINK = Pattern.compile("@(\\d+)@");
	/** An event edge's guard: the link to the event class, optionally followed by a condition in brackets. */
	private static final Pattern EVENT_GUARD = Pattern.compile("@(\\d+)@\\s*(?:\\[(.*)\\])?", Pattern.DOTALL);
	/** Kinds that a link resolves to at run time by id, through the generated dictionaries. */
	private static final Set<ElementKind> RESOLVED_BY_ID = EnumSet.of(ENUM_LITERAL, ATTRIBUTE, PARAMETER, EVENT_STATUS_VARIABLE,
			MAPPING_VARIABLE, SHORT_NAME, ATTACHMENT, LIB_MODULE, OPERATION_IMPLEMENTATION, OPERATION_DECLARATION);
	/** Kinds that a link resolves to as their generated module. */
	private static final Set<ElementKind> RESOLVED_AS_MODULE = EnumSet.of(IMPLEMENTATION_CLASS, INTERFACE, MAPPING_CLASS, EVENT,
			PARAMETER_CLASS, PARAMETER_GROUP, PARAMETER_SET, PARAMETER_TABLE, PACKAGE, LIBRARY, TEST_LOGIC, TEST_CASE, TEST_SEQUENCE,
			TEST_ACTIVITY, ADMIN_CASE, LEGACY_TEST_CASE, LEGACY_ADMIN_CASE, TEST_COMPOSITION, SYSTEM_CONFIGURATION);

	private SubGeneratorUtil() {
	}

	/**
	 * Replaces every model link {@code @<id>@} in the text by Python code referring to the linked element: its module
	 * (imported) or, for members, a lookup by id at run time.
	 */
	public static String replaceLinksByPythonCode(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI, String text,
			ResolvedLinkKind linkKind, Set<ImportInfo> imports) throws UnallowedLinkTypeException {
		if (text == null) {
			return "";
		}
		Matcher matcher = LINK.matcher(text);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			IElement linked = modelAPI.getElementById(Long.valueOf(matcher.group(1)));
			String code;
			if (linked == null) {
				throw new UnallowedLinkTypeException("Link to unknown element " + matcher.group(1));
			} else if (RESOLVED_BY_ID.contains(linked.getElementKind())) {
				code = "cTH.versionCtrl.resolveLink('" + matcher.group(1) + "')";
			} else if (RESOLVED_AS_MODULE.contains(linked.getElementKind())) {
				code = GeneratorCommonConventions.uuidToPythonModuleName(linked.getUuid());
				imports.add(new ImportInfo(code));
			} else {
				throw new UnallowedLinkTypeException("Link to " + linked.getElementKind().getName() + " not allowed: " + matcher.group());
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(code));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/** Returns the edge's guard condition without the link to an event class, which goes to {@code eventClassLink}. */
	public static String getEdgeGuardCondition(ADEdgeSO edge, ByRef<String> eventClassLink) {
		String guard = StringUtil.nonNull(edge.getGuardCondition()).trim();
		Matcher matcher = EVENT_GUARD.matcher(guard);
		if (!matcher.matches()) {
			return guard;
		}
		eventClassLink.set(matcher.group(1));
		return StringUtil.nonNull(matcher.group(2)).trim();
	}

	/**
	 * The class's own operations in generation order: the operations of a library class, or one artificial accessor
	 * operation per parameter, mapping variable or event status variable of other classes.
	 */
	public static List<OperationTemplate> getAllOperationTemplates(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI,
			IElement classElement, Long pickerId) {
		List<OperationTemplate> templates = new ArrayList<>();
		if (ElementKindUtil.LIBRARY_CLASSES.contains(classElement.getElementKind())) {
			ElementKind operationKind = classElement.getElementKind() == INTERFACE ? OPERATION_DECLARATION : OPERATION_IMPLEMENTATION;
			for (IElement operation : modelAPI.findElementsByParentIdSorted(classElement.getPOId(), operationKind.getSingleton(), true)) {
				XmOperationPO detail = (XmOperationPO)operation.getDetail();
				ImplementationType implementationType = detail.getImplementedAs() == XmImplementedAsKind.SEQUENCE_DIAGRAM ? ImplementationType.SD
						: detail.getImplementedAs() == XmImplementedAsKind.ACTIVITY_DIAGRAM ? ImplementationType.AD : ImplementationType.PYTHON_BODY;
				templates.add(createTemplate(operation, operationKind, implementationType, detail.getArguments(), null,
						detail.isDefaultDocumentStepInReport()));
			}
			return templates;
		}
		for (IElement member : modelAPI.findElementsByParentIdSorted(classElement.getPOId(), ElementKindUtil.ELEMENT_WITH_ARTIFICIALOPERATION, true)) {
			String defaultValue = StringUtil.nonNullTrim(((XmAttributePO)member.getDetail()).getDefaultValue());
			String body = "value = cTH.get" + member.getElementKind().getName() + "('" + IdUtil.asXML(member.getPOId()) + "'"
					+ (defaultValue.isEmpty() ? "" : ", " + defaultValue) + ")";
			OpArgumentSO value = new OpArgumentSO("value", "value", OpArgumentMechanism.OUT, null, null, null);
			templates.add(createTemplate(member, ARTIFICIAL_OPERATION, ImplementationType.PYTHON_BODY, Collections.singletonList(value), body, false));
		}
		return templates;
	}

	private static OperationTemplate createTemplate(IElement element, ElementKind kind, ImplementationType implementationType,
			List<OpArgumentSO> arguments, String body, boolean defaultDocumentStepInReport) {
		XmElementVersionPO version = element.getVersion();
		return new OperationTemplate(IdUtil.asXML(element.getPOId()), element.getUuid(), element.getName(), kind, implementationType,
				version.getId().getBranchId(), version.getId().getVersionId(), arguments, body, defaultDocumentStepInReport, version.isGeneric());
	}

	public static void checkGeneric(OperationTemplate operationTemplate) throws GenericUsedException {
		if (operationTemplate.isGeneric()) {
			throw new GenericUsedException();
		}
	}

	public static void checkGeneric(XmElementDetailPO detail) throws GenericUsedException {
		if (detail.getElementVersion().isGeneric()) {
			throw new GenericUsedException();
		}
	}

	/** Display name of the element (for attachments their name without extension). */
	public static String getEntityName(IElement element) throws GenericUsedException {
		if (element.hasVersion() && element.getVersion().isGeneric()) {
			throw new GenericUsedException();
		}
		return element.getDetail() instanceof XmAttachmentPO ? element.getDetail().getName() : element.getName();
	}

	/** True if the element is visible through the non-versioned picker only. */
	public static boolean isUnversionedElement(IElement element, IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI) {
		Long nonVersionedPickerId = SpecialElementIdGetter.getNonVersionedPickerId(modelAPI);
		Collection<Long> otherPickerIds = CallerContext.getCurrentPickerIDs();
		otherPickerIds.remove(nonVersionedPickerId);
		if (nonVersionedPickerId == null || otherPickerIds.isEmpty()) {
			return nonVersionedPickerId != null;
		}
		IElement inOtherPickers = modelAPI.findElementsById(Collections.singleton(element.getPOId()), otherPickerIds, false).get(element.getPOId());
		return inOtherPickers == null || !inOtherPickers.hasVersion();
	}
}
