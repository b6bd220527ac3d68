/*
 * Generates single modules through GeneratorRun for each mission kind and asserts fragments of the
 * resulting Python text or blob. The constructor builds a library with package Sub holding class
 * Base, class Calc that inherits from Base, interface ICalc and enum literal RED; tests add
 * further elements as needed. versions records each added version so generate and operation can
 * look up its ID and kind, and operation must be given an owner already recorded there. Each test
 * gets a fresh GeneratorRun and model.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode;

import static de.vw.exam.server.generator.subgenerator.pythoncode.GeneratorRun.assertContains;
import static de.vw.exam.server.generator.subgenerator.pythoncode.GeneratorRun.module;
import static de.vw.exam.server.data.design.so.op.OpArgumentMechanism.*;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;
import static org.junit.jupiter.api.Assertions.*;

import de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI;
import de.vw.exam.server.data.design.po.mappings.XmVariableMappingPO;
import de.vw.exam.server.data.design.po.modeldoc.XmAttachmentPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmSharedReadonlyBlobPO;
import de.vw.exam.server.data.design.po.testlibrary.XmAttributePO;
import de.vw.exam.server.data.design.po.testlibrary.XmEnumLiteralPO;
import de.vw.exam.server.data.design.po.testlibrary.XmOperationPO;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.em.EMEventMappingSO;
import de.vw.exam.server.data.design.so.em.EMMappedEventSO;
import de.vw.exam.server.data.design.so.op.OpArgumentMechanism;
import de.vw.exam.server.data.design.so.op.OpArgumentSO;
import de.vw.exam.server.data.design.so.sd.SDLifelineSO;
import de.vw.exam.server.data.design.so.sd.SDOperationCallSO;
import de.vw.exam.server.data.design.so.sd.SDReturnSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.so.tag.TagAssignmentsSO;
import de.vw.exam.server.data.design.so.tag.TagStereotypeAssignmentSO;
import de.vw.exam.server.data.design.so.tag.TagValueSO;
import de.vw.exam.server.data.design.so.vm.VMMappingSO;
import de.vw.exam.server.data.design.so.vm.VMVariableMappingSO;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** LIBRARY_CLASS, MAPPING_CLASS, EVENT, EVENT_MAPPING, VARIABLE_MAPPING, PACKAGE and ATTACHMENT missions. */
class ClassAndMappingModulesTest {

	private final GeneratorRun run = new GeneratorRun();
	private final InMemoryModelAPI model = run.model;
	private final Map<Long, XmElementVersionPO> versions = new HashMap<>();

	ClassAndMappingModulesTest() {
		// Branch 1 is named main, the name that methodEntry and methodExit calls in generated code
		// carry.
		model.addBranch(1, "main");
		add(10, LIBRARY, "Lib", InMemoryModelAPI.ROOT_ID, new XmElementDetailPO());
		add(11, PACKAGE, "Sub", 10L, new XmElementDetailPO());
		add(20, IMPLEMENTATION_CLASS, "Base", 11L, new XmElementDetailPO());
		// Base gets operation ping with an empty Python body.
		operation(27, "ping", 20, XmImplementedAsKind.PYTHON_BODY, "");
		// Calc inherits from Base, which is why its class line and methodMap refer to Base's
		// module.
		model.addRelation(RelationKind.IMPLEMENTATION_INHERITANCE, add(21, IMPLEMENTATION_CLASS, "Calc", 11L, new XmElementDetailPO()).getId(), 20);
		add(22, ATTRIBUTE, "value", 21L, new XmAttributePO("0"));
		add(23, ATTRIBUTE, "other", 21L, new XmAttributePO(null));
		add(80, ENUM_LITERAL, "RED", 11L, new XmEnumLiteralPO(0, null));
		// Argument order b, r, a, e gives ArgInfo indices 0 to 3, out argument r included; a's
		// default " 1 " is written trimmed, and e is an enum argument linked to literal 80.
		operation(24, "add", 21, XmImplementedAsKind.PYTHON_BODY, "r = a + b\nb = r", arg("1", "b", IN_OUT, null), arg("2", "r", OUT, null),
				arg("3", "a", IN, " 1 "), new OpArgumentSO("4", "e", IN, PythonType.ENUM, null, "80"));
		SDReturnSO root = new SDReturnSO("r1", "");
		// The sequence diagram's return step r1 holds one call of operation 27 on a lifeline of
		// class 20.
		root.getContainedSteps().add(new SDOperationCallSO("s1", new SDLifelineSO("20"), "27"));
		operation(25, "run", 21, XmImplementedAsKind.SEQUENCE_DIAGRAM, new SDSequenceDiagramSO(root), arg("1", "x", OUT, null));
		add(30, INTERFACE, "ICalc", 11L, new XmElementDetailPO());
		// ICalc declares add without a body, with the same arguments as Calc.add but default 2 for
		// a.
		operation(31, "add", 30, XmImplementedAsKind.NOT_IMPLEMENTED_HERE, null, arg("1", "b", IN_OUT, null), arg("2", "r", OUT, null),
				arg("3", "a", IN, "2"));
	}

	/**
	 * Stores and returns the added version; extra versionSOs such as tag assignments are passed on
	 * to model.add.
	 */
	private XmElementVersionPO add(long id, ElementKind kind, String name, Long parentId, XmElementDetailPO detail, Object... versionSOs) {
		versions.put(id, model.add(id, kind, name, parentId, detail, versionSOs));
		return versions.get(id);
	}

	private static OpArgumentSO arg(String localId, String name, OpArgumentMechanism mechanism, String defaultValue) {
		return new OpArgumentSO(localId, name, mechanism, PythonType.INT, defaultValue, null);
	}

	/**
	 * The element kind follows the owner, OPERATION_DECLARATION under an interface and
	 * OPERATION_IMPLEMENTATION otherwise; a null body selects the constructor without one.
	 */
	private void operation(long id, String name, long classId, XmImplementedAsKind kind, Object body, OpArgumentSO... args) {
		XmOperationPO detail = body == null ? new XmOperationPO(kind) : new XmOperationPO(kind, body);
		detail.getArguments().addAll(Arrays.asList(args));
		add(id, versions.get(classId).getElementKind() == INTERFACE ? OPERATION_DECLARATION : OPERATION_IMPLEMENTATION, name,
				classId, detail);
	}

	/**
	 * Casts the result to String, so it suits text modules only; attachment tests call
	 * run.generate directly to get the blob.
	 */
	private String generate(CodeGenerationActionMetadata action, long id) throws Exception {
		return (String)run.generate(action, versions.get(id).getId(), versions.get(id).getElementKind());
	}

	@Test
	void implementationClassHasItsMethodsAndMaps() throws Exception {
		String code = generate(CodeGenerationActionMetadata.LIBRARY_CLASS, 21);

		// Attribute other, with no default, becomes a None class field and value's default "0"
		// becomes 0; Calc's methodMap is extended with Base's at run time.
		assertContains(code, module(20) + " = cTH.versionCtrl.importModule('" + module(20) + "')\n", "\nimport threading\n",
				"fullQualifiedName = " + module(11) + "._getFullQualifiedName_() + \".Calc\"\n",
				"def getInstance():\n    if '_versionMapperMethods' in globals():\n",
				"theInstance._versionIndependentModulename = \"" + module(21) + "\"\n",
				"theInstance.methodMap = {\n                '24': 'add',\n                '25': 'run'}\n"
						+ "            theInstance.methodMap.update(" + module(20) + ".getInstance().methodMap)\n",
				"'24': {'1': cTH.versionCtrl.ArgInfo('b', 'inout', 0), '2': cTH.versionCtrl.ArgInfo('r', 'out', 1), "
						+ "'3': cTH.versionCtrl.ArgInfo('a', 'in', 2), '4': cTH.versionCtrl.ArgInfo('e', 'in', 3)},\n",
				"theInstance.defaultDocumentStepInReportMap = {\n                'add': False,\n",
				"class TheClass(\n" + module(20) + ".TheClass):\n\n",
				"    _00000000_0000_4000_8000_000000000023 = None\n    _00000000_0000_4000_8000_000000000022 = 0\n\n",
				// Python body: in and in-out arguments in signature order with their defaults, out and in-out values returned
				"    def add(self, b, a = 1, e = cTH.versionCtrl.resolveLink('80')):\n"
						+ "        cTH.methodEntry(\"" + module(21) + "\", _getFullQualifiedName_() + \".add\", 1, \"main\")\n\n"
						+ "        try:\n            pass\n            #|#|00000000-0000-4000-8000-000000000024\n"
						+ "            r = a + b\n            b = r\n        finally:\n\n            #|#|---\n"
						+ "            cTH.methodExit(\"" + module(21) + "\", _getFullQualifiedName_() + \".add\", 1, \"main\")\n\n"
						+ "        #|#|---_s\n        return b, r\n",
				// sequence diagram: its calls go through localVars, and the called class is imported tolerating cycles
				"    def run(self):\n", "        localVars = dict(locals())\n",
				"        cTH.callOperation(" + module(20) + ".getInstance(), '27', {}, localVars)\n",
				"        #|#|00000000-0000-4000-8000-000000000025:r1_s\n        return localVars['x']\n",
				"_versionMapperMethods.append(lambda: globals().update({'" + module(20) + "'");
	}

	@Test
	void interfaceDelegatesToTheImplementation() throws Exception {
		String code = generate(CodeGenerationActionMetadata.LIBRARY_CLASS, 30);

		// The interface's class extends ExamBaseClass; add passes only b and a on to the
		// implementation found through its version-independent module name and returns what it
		// gets.
		assertContains(code, "class TheClass(\ncTH.versionCtrl.ExamBaseClass):\n\n    def add(self, b, a = 2):\n",
				"        impl = cTH.getImplementation(self._versionIndependentModulename)\n        ret = impl.add(b, a)\n",
				"        cTH.methodExit(\"" + module(30) + "\", _getFullQualifiedName_() + \".add\", 1, \"main\")\n\n"
						+ "        #|#|---_s\n        return ret\n");
	}

	@Test
	void mappingClassHasAnAccessorPerMappingVariable() throws Exception {
		add(40, MAPPING_CLASS, "Signals", 11L, new XmElementDetailPO());
		add(41, MAPPING_VARIABLE, "speed", 40L, new XmAttributePO("5"));

		String code = generate(CodeGenerationActionMetadata.MAPPING_CLASS, 40);

		// Variable 41 appears in both attribute and method maps, and its accessor reads the
		// mapping variable with default 5; no version mapper block is written.
		assertContains(code, "theInstance.attrMap = {\n                '41': 'speed'}\n", "theInstance.methodMap = {\n                '41': 'speed'}\n",
				"    def speed(self):\n", "        value = cTH.getMappingVariable('41', 5)\n", "        return value\n");
		assertFalse(code.contains("_versionMapperMethods:"), code);
	}

	@Test
	void eventClassExtendsItsBaseEvent() throws Exception {
		add(50, EVENT, "BaseEvent", 11L, new XmElementDetailPO());
		// EVENT_INHERITANCE from Crash to BaseEvent makes Crash's attrMap include BaseEvent's and
		// its class extend BaseEvent's TheClass.
		model.addRelation(RelationKind.EVENT_INHERITANCE, add(51, EVENT, "Crash", 11L, new XmElementDetailPO()).getId(), 50);
		add(52, EVENT_STATUS_VARIABLE, "severity", 51L, new XmAttributePO(null));

		String code = generate(CodeGenerationActionMetadata.EVENT, 51);

		assertContains(code, "theInstance.attrMap = {\n                '52': 'severity'}\n", "theInstance.attrMap.update(" + module(50) + ".getInstance().attrMap)\n",
				"class TheClass(\n" + module(50) + ".TheClass):\n", "    def severity(self):\n",
				"        value = cTH.getEventStatusVariable('52')\n");
	}

	@Test
	void eventMappingMapsEachEventWithAnExternalEvent() throws Exception {
		add(51, EVENT, "Crash", 11L, new XmElementDetailPO());
		add(60, SHORT_NAME, "CR", 11L, new XmElementDetailPO());
		EMEventMappingSO mapping = new EMEventMappingSO();
		// External event "sim.crash" loses its double quotes, and short-name element 60 is
		// resolved at run time through getShortName('60').
		mapping.getEvents().add(new EMMappedEventSO("51", "\"sim.crash\"", "60", ""));
		// Single quotes are stripped as well, so sim.it''s goes into a double-quoted literal; the
		// literal short name " CR " is trimmed to 'CR'.
		mapping.getEvents().add(new EMMappedEventSO("51", "'sim.it''s'", "", " CR "));
		// A blank external name drops the entry, so the short name skipped never appears.
		mapping.getEvents().add(new EMMappedEventSO("51", " ", "", "skipped"));
		// Quote and backslash in a literal short name are escaped with backslashes.
		mapping.getEvents().add(new EMMappedEventSO("51", "sim.quoted", "", "O'K\\"));
		// With neither short-name element nor literal short name, the short name is None.
		mapping.getEvents().add(new EMMappedEventSO("51", "sim.unnamed", "", ""));
		add(61, EVENT_MAPPING, "Events", 11L, new XmElementDetailPO(mapping));

		String code = generate(CodeGenerationActionMetadata.EVENT_MAPPING, 61);

		assertContains(code, "def _getDescription_():", "def events(passThrough):\n    #event class instances:\n",
				"    cTH.eventMapping.setEventMapping('" + module(51) + "', cTH.versionCtrl.getShortName('60'), str(u'sim.crash'), passThrough)\n",
				"    cTH.eventMapping.setEventMapping('" + module(51) + "', 'CR', str(u\"sim.it''s\"), passThrough)\n",
				"    cTH.eventMapping.setEventMapping('" + module(51) + "', 'O\\'K\\\\', str(u'sim.quoted'), passThrough)\n",
				"    cTH.eventMapping.setEventMapping('" + module(51) + "', None, str(u'sim.unnamed'), passThrough)\n");
		assertFalse(code.contains("skipped"), code);
	}

	@Test
	void variableMappingMapsAttributesToSimulationVariables() throws Exception {
		add(60, SHORT_NAME, "CR", 11L, new XmElementDetailPO());
		VMVariableMappingSO mapping = new VMVariableMappingSO();
		// Unit, task and description become str(u'...') arguments, and the category cat from the
		// XmVariableMappingPO ends every call.
		mapping.getMappings().add(new VMMappingSO("22", "\"sim.value\"", "60", "", "km/h", "task1", "The value"));
		// Null or empty unit, task and description are written as None.
		mapping.getMappings().add(new VMMappingSO("23", "sim.other", "", "OT", null, "", null));
		// An empty external name drops mapping 24.
		mapping.getMappings().add(new VMMappingSO("24", "", "", "skipped", null, null, null));
		mapping.getMappings().add(new VMMappingSO("25", "sim.quoted", "", "O'K\\", null, null, null));
		mapping.getMappings().add(new VMMappingSO("26", "sim.unnamed", "", "", null, null, null));
		add(62, VARIABLE_MAPPING, "Vars", 11L, new XmVariableMappingPO("cat", mapping));

		String code = generate(CodeGenerationActionMetadata.VARIABLE_MAPPING, 62);

		assertContains(code, "def mappings(passThrough):\n    #mapping class instances:\n",
				"    cTH.setVariableMappingByAttrId('22', cTH.versionCtrl.getShortName('60'), str(u'sim.value'), str(u'km/h'), "
						+ "str(u'task1'), str(u'The value'), str(u'cat'), passThrough)\n",
				"    cTH.setVariableMappingByAttrId('23', 'OT', str(u'sim.other'), None, None, None, str(u'cat'), passThrough)\n",
				"    cTH.setVariableMappingByAttrId('25', 'O\\'K\\\\', str(u'sim.quoted'), None, None, None, str(u'cat'), passThrough)\n",
				"    cTH.setVariableMappingByAttrId('26', None, str(u'sim.unnamed'), None, None, None, str(u'cat'), passThrough)\n\n");
		assertFalse(code.contains("skipped"), code);
	}

	@Test
	void packageModulesNameThemselvesAfterTheirParent() throws Exception {
		// Library 10 sits at the root, so its fullQualifiedName is the plain name and it imports
		// nothing; package 11 imports library 10's module inside try and extends its name.
		String library = generate(CodeGenerationActionMetadata.PACKAGE, 10);
		String pkg = generate(CodeGenerationActionMetadata.PACKAGE, 11);

		assertContains(library, "#&&&Lib\n#@@@\n", "        fullQualifiedName = \"Lib\"\n");
		assertFalse(library.contains("import") || library.contains("_getDescription_"), library);
		assertContains(pkg, "try: " + module(10) + " = cTH.versionCtrl.importModule('" + module(10) + "')\n", "#@@@" + InMemoryModelAPI.uuidOf(10) + "\n",
				"        fullQualifiedName = " + module(10) + "._getFullQualifiedName_() + \".Sub\"\n");
	}

	@Test
	void attachmentBytesAreHandedOverUnlessThereAreNone() throws Exception {
		XmSharedReadonlyBlobPO content = new XmSharedReadonlyBlobPO("print(1)\n".getBytes());
		add(70, ATTACHMENT, "helper", 11L, new XmAttachmentPO("helper", "py", content));
		add(71, ATTACHMENT, "empty", 11L, new XmAttachmentPO("empty", "txt", null));

		// The blob object itself is returned and stored under the module's V1_1 directory as name
		// plus extension; an attachment without content gives null and stores nothing, leaving one
		// file.
		assertSame(content, run.generate(CodeGenerationActionMetadata.ATTACHMENT, versions.get(70L).getId(), ATTACHMENT));
		assertSame(content, model.getAllCode().get(module(70) + "/V1_1/helper.py"));
		assertNull(run.generate(CodeGenerationActionMetadata.ATTACHMENT, versions.get(71L).getId(), ATTACHMENT));
		assertEquals(1, model.getAllCode().size());
	}

	/**
	 * ping has no out or in-out argument, so its method ends with a bare return.
	 */
	@Test
	void implementationKinds() throws Exception {
		// an empty Python body becomes pass, without try/finally
		assertContains(generate(CodeGenerationActionMetadata.LIBRARY_CLASS, 20), "    def ping(self):\n",
				"        #|#|00000000-0000-4000-8000-000000000027\n        pass\n\n        #|#|---\n        cTH.methodExit(",
				"        #|#|---_s\n        return \n");
		// an implementation class cannot have an operation implemented as an activity diagram
		operation(26, "draw", 21, XmImplementedAsKind.ACTIVITY_DIAGRAM, null);
		// The error comes from generating class 21 and names the offending operation 26.
		RuntimeException e = assertThrows(RuntimeException.class, () -> generate(CodeGenerationActionMetadata.LIBRARY_CLASS, 21));
		assertEquals("Unallowed ImplementedAsKind ACTIVITY_DIAGRAM in Operation with id 26", e.getMessage());
	}

	@Test
	void genericMemberAbortsAndDeletesTheModule() throws Exception {
		assertNotNull(generate(CodeGenerationActionMetadata.LIBRARY_CLASS, 21));
		// Making attribute 22 generic makes the next generation of class 21 throw
		// GenericUsedException and removes the V2.py generated just before.
		versions.get(22L).setGeneric(true);

		assertThrows(GenericUsedException.class, () -> generate(CodeGenerationActionMetadata.LIBRARY_CLASS, 21));
		assertFalse(model.getAllCode().containsKey(module(21) + "/V2.py"), model.getAllCode().keySet()::toString);
	}

	@Test
	void deriveFromTagAddsAnImportedBaseClass() throws Exception {
		// Tag definition 90 carries the special derive-from UUID; tag value 91 refers to no tag
		// definition in the model, so only extlib.Device becomes an extra base class, imported
		// through its module extlib, and the class body is just pass.
		model.add(90, SpecialElementIdGetter.DERIVE_FROM_TAG_DEFINITION_UUID, TAG_DEFINITION, "deriveFrom", 11L, new XmElementDetailPO());
		TagStereotypeAssignmentSO stereotype = new TagStereotypeAssignmentSO();
		stereotype.getTagValues().add(new TagValueSO("91", "other.Base"));
		stereotype.getTagValues().add(new TagValueSO("90", "extlib.Device"));
		TagAssignmentsSO tags = new TagAssignmentsSO();
		tags.getAssignedStereotypes().add(stereotype);
		add(29, IMPLEMENTATION_CLASS, "Device", 11L, new XmElementDetailPO(), tags);

		assertContains(generate(CodeGenerationActionMetadata.LIBRARY_CLASS, 29), "\nimport extlib\n",
				"class TheClass(\ncTH.versionCtrl.ExamBaseClass,\nextlib.Device):\n\n    pass\n");
	}
}
