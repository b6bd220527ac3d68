/*
 * Builds a four-element in-memory model in one versioned picker, wires a PythonCodeGenerator into
 * it by reflection, feeds it one CREATE entry per element and prints what the model then holds as
 * generated code. The single InMemoryModelAPI instance plays every role the bean needs: it is
 * bound under the API names, injected into the bean's @EJB fields and used as the sink of each
 * GenerationResultCollector. wire has to run before process, because process copies the picker IDs
 * that wire put into CallerContext and restores them after every mission.
 */
package de.vw.exam.example;

import de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmSharedReadonlyBlobPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.testlibrary.XmOperationPO;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.data.design.po.types.XmChangeKind;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntryPropertiesSO;
import de.vw.exam.server.data.design.so.pt.PTParameterTableSO;
import de.vw.exam.server.data.design.so.sd.SDReturnSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.AbstractSubGenerator;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.MissionCollector;
import de.vw.exam.server.generator.subgenerator.pythoncode.PythonCodeGenerator;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.naming.GlobalNamingContextFactory;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;

/**
 * Example start: does the host's part for the Python code sub-generator on a small in-memory model. It wires a
 * PythonCodeGenerator as the container would, passes CREATE change-log entries through processChangeLogEntry, runs
 * every collected mission through processMission and prints each generated file.
 */
public final class PythonCodeGeneratorStart {

	/**
	 * Versioned picker that holds the example model and owns every change-log entry in main; after
	 * wire it is also the caller's picker.
	 */
	private static final long PICKER_ID = 2L;

	/**
	 * Only static members, so no instance is ever needed.
	 */
	private PythonCodeGeneratorStart() {
	}

	/**
	 * The container's part: binds the model's APIs under their JNDI names, creates the bean, fills its @EJB fields and
	 * its SessionContext, and sets the caller context to the given pickers.
	 */
	public static PythonCodeGenerator wire(InMemoryModelAPI model, Long... pickerIds) throws ReflectiveOperationException {
		// All three API names resolve to the same model object, so whatever the bean looks up by
		// name sees the same elements it was injected with.
		for (String name : new String[] { "ModelAPILocal", "VersionConfigAPILocal", "GeneratorModelAPILocal" }) {
			GlobalNamingContextFactory.bind("java:global/exam/" + name, model);
		}
		PythonCodeGenerator bean = new PythonCodeGenerator();
		// Only getBusinessObject is answered, with the bean itself; any other SessionContext call
		// throws UnsupportedOperationException carrying the method name.
		SessionContext sessionContext = (SessionContext)Proxy.newProxyInstance(SessionContext.class.getClassLoader(),
				new Class<?>[] { SessionContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("getBusinessObject")) {
						return bean;
					}
					throw new UnsupportedOperationException(method.getName());
				});
		// getDeclaredFields sees only fields declared on PythonCodeGenerator itself, not inherited
		// ones, and setAccessible lets private fields be written. Every @EJB field receives the
		// model whatever its declared type, so Field.set throws IllegalArgumentException for a
		// field whose type the model does not implement.
		for (Field field : PythonCodeGenerator.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(EJB.class)) {
				field.set(bean, model);
			} else if (field.isAnnotationPresent(Resource.class)) {
				field.set(bean, sessionContext);
			}
		}
		// The caller context is set last; process reads these picker IDs back as the context to
		// restore after each mission.
		CallerContext.set("session-1", "ExampleModel", pickerIds);
		return bean;
	}

	/** A CREATE change-log entry for that element version, made in the picker. */
	public static XmChangeLogEntryPO createEntry(XmElementVersionPO version, Long pickerId) {
		// The entry carries the version's id, kind, name and parent id in its properties, which
		// processChangeLogEntry works from together with the picker given here.
		return new XmChangeLogEntryPO(XmChangeKind.CREATE, version.getId(), "example",
				new ChangeLogEntryPropertiesSO(version.getElementKind(), version.getName(), version.getParentId(), pickerId));
	}

	/**
	 * Turns the change-log entries into missions and runs each of them in its picker or configuration (a mission of an
	 * element version in the wired context); the model keeps the generated files.
	 */
	public static void process(PythonCodeGenerator bean, InMemoryModelAPI model, XmChangeLogEntryPO... entries) throws AbortActionException {
		// All entries are turned into missions first, so every mission runs only after the whole
		// change log has been read.
		MissionCollector missionCollector = new MissionCollector();
		for (XmChangeLogEntryPO entry : entries) {
			bean.processChangeLogEntry(entry, missionCollector);
		}
		// Snapshot of the wired pickers, taken before any mission can switch the caller context.
		Long[] wiredPickerIds = CallerContext.getCurrentPickerIDs().toArray(new Long[0]);
		for (XmMissionPO mission : missionCollector.getMissions()) {
			CodeGenerationActionMetadata action = CodeGenerationActionMetadata.fromActionId(mission.getActionId());
			// Missions scoped to an element version run in the wired pickers; any other scope
			// first switches the caller pickers to the mission's picker or configuration, so for
			// example a mission @5 runs with the pickers of configuration 5.
			if (action.getActionScope() != XmActionScope.ELEMENT_VERSION) {
				AbstractSubGenerator.setCallerPickers(model, action, mission.getConfigOrPickerId());
			}
			try {
				bean.processMission(mission, new GenerationResultCollector(model));
			} finally {
				// Restored in finally so that a failing mission does not leave the next one, or
				// the caller, in another picker or configuration.
				CallerContext.setCurrentPickerIDs(wiredPickerIds);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		InMemoryModelAPI model = new InMemoryModelAPI();
		model.addPicker(PICKER_ID, "Baseline 1", VersionPickerKind.VERSIONED, 1, null);
		XmElementVersionPO pkg = model.add(10, ElementKind.PACKAGE, "Example", InMemoryModelAPI.ROOT_ID, new XmElementDetailPO());
		XmElementVersionPO clazz = model.add(11, ElementKind.IMPLEMENTATION_CLASS, "Calculator", 10L, new XmElementDetailPO());
		XmElementVersionPO operation = model.add(12, ElementKind.OPERATION_IMPLEMENTATION, "reset", 11L,
				new XmOperationPO(XmImplementedAsKind.PYTHON_BODY, "self.value = 0"));
		// The test case is a sequence diagram whose only step is the return step r1, with an empty
		// parameter table.
		XmElementVersionPO testCase = model.add(13, ElementKind.TEST_CASE, "ResetTest", 10L, new XmAbstractFlowPO(
				XmImplementedAsKind.SEQUENCE_DIAGRAM, false, new SDSequenceDiagramSO(new SDReturnSO("r1", "")), new PTParameterTableSO()));

		PythonCodeGenerator bean = wire(model, PICKER_ID);
		process(bean, model, createEntry(pkg, PICKER_ID), createEntry(clazz, PICKER_ID), createEntry(operation, PICKER_ID),
				createEntry(testCase, PICKER_ID));

		// Each stored value is either Python text or an attachment blob, which is printed decoded
		// as UTF-8; any other value type would fail the cast.
		for (Map.Entry<String, Object> file : model.getAllCode().entrySet()) {
			Object content = file.getValue();
			System.out.println("==== " + file.getKey());
			System.out.println(content instanceof String ? content : new String(((XmSharedReadonlyBlobPO)content).getData(), StandardCharsets.UTF_8));
		}
	}
}
