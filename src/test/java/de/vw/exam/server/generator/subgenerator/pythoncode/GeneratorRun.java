package de.vw.exam.server.generator.subgenerator.pythoncode;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.example.PythonCodeGeneratorStart;
import de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A model with one versioned picker, and the bean wired on it as the start wires it; runs single missions.
 */
final class GeneratorRun {

	static final long PICKER_ID = 2L;

	final InMemoryModelAPI model = new InMemoryModelAPI();

	GeneratorRun() {
		model.addPicker(PICKER_ID, "Baseline", VersionPickerKind.VERSIONED, 1, null);
	}

	PythonCodeGenerator bean() throws ReflectiveOperationException {
		return PythonCodeGeneratorStart.wire(model, PICKER_ID);
	}

	/**
	 * Runs the action's mission for the element (an element version, an element in the picker, or a picker or
	 * configuration element itself) and returns the content of the one file it wrote, null if none.
	 */
	Object generate(CodeGenerationActionMetadata action, IdObjBranchVersion element, ElementKind kind) throws Exception {
		long contextId = action.getActionScope() == XmActionScope.ELEMENT_VERSION ? 0
				: action.getActionScope() == XmActionScope.VERSION_PICKER && kind != ElementKind.VERSION_PICKER ? PICKER_ID
						: element.getElementId();
		boolean ofVersion = action.getActionScope() == XmActionScope.ELEMENT_VERSION;
		XmMissionPO mission = new XmMissionPO(action.getActionId(), element.getElementId(), ofVersion ? element.getBranchId() : 0,
				ofVersion ? element.getVersionId() : 0, contextId, new MissionSO(kind));
		Map<String, Object> before = new HashMap<>(model.getAllCode());
		bean().processMission(mission, new GenerationResultCollector(model));
		for (Map.Entry<String, Object> file : model.getAllCode().entrySet()) {
			if (!Objects.equals(before.get(file.getKey()), file.getValue())) {
				return file.getValue();
			}
		}
		return null;
	}

	/** Module name of the model element with that id. */
	static String module(long id) {
		return GeneratorCommonConventions.uuidToPythonModuleName(InMemoryModelAPI.uuidOf(id));
	}

	/** Asserts that the generated code contains each part. */
	static void assertContains(String code, String... parts) {
		for (String part : parts) {
			assertTrue(code.contains(part), () -> "missing <" + part + "> in\n" + code);
		}
	}
}
