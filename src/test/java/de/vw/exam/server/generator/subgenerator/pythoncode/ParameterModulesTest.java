/*
 * Checks the Python modules generated for parameter classes and groups, parameter sets, parameter
 * tables and system configurations, one mission per element through a GeneratorRun. The
 * constructor lays down package 10 with an enum literal (12) and a classification value (13) for
 * values to link to. add and parameter hang further elements under that package, and generate
 * returns the text of the one file a mission changed. Most tests compare fragments of that text
 * with assertContains; the last expects missions to throw and to leave no file behind.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode;

import static de.vw.exam.server.generator.subgenerator.pythoncode.GeneratorRun.assertContains;
import static de.vw.exam.server.generator.subgenerator.pythoncode.GeneratorRun.module;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.testlibrary.XmAttributePO;
import de.vw.exam.server.data.design.po.testlibrary.XmEnumLiteralPO;
import de.vw.exam.server.data.design.so.pm.PMInstanceSO;
import de.vw.exam.server.data.design.so.pm.PMParameterSetSO;
import de.vw.exam.server.data.design.so.pm.PMValueSO;
import de.vw.exam.server.data.design.so.pt.PTClassificationValueSO;
import de.vw.exam.server.data.design.so.pt.PTParameterTableSO;
import de.vw.exam.server.data.design.so.pt.PTValueSO;
import de.vw.exam.server.data.design.so.pt.PTVariantSO;
import de.vw.exam.server.data.design.so.sc.SCAssignmentSO;
import de.vw.exam.server.data.design.so.sc.SCSystemConfigSO;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.api.util.UnallowedLinkTypeException;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import org.eclipse.core.runtime.AssertionFailedException;
import org.junit.jupiter.api.Test;

/** Parameter classes and groups, parameter sets, parameter tables and system configurations, each through processMission. */
class ParameterModulesTest {

	/**
	 * Shorthand for the four actions under test; each test hands one of them to generate together
	 * with an element version.
	 */
	private static final CodeGenerationActionMetadata CONTAINER = CodeGenerationActionMetadata.PARAMETER_CONTAINER,
			SET = CodeGenerationActionMetadata.PARAMETER_SET, TABLE = CodeGenerationActionMetadata.PARAMETER_TABLE,
			CONFIG = CodeGenerationActionMetadata.SYSTEM_CONFIGURATION;

	/**
	 * JUnit builds a new instance for each test, so every test gets its own run and starts from
	 * the model the constructor lays down.
	 */
	private final GeneratorRun run = new GeneratorRun();
	/**
	 * The run's generator is wired to this same model, so elements added here are what the next
	 * generate call sees.
	 */
	private final InMemoryModelAPI model = run.model;

	ParameterModulesTest() {
		model.add(10, PACKAGE, "Pkg", InMemoryModelAPI.ROOT_ID, new XmElementDetailPO());
		model.add(11, ENUM, "Color", 10L, new XmElementDetailPO());
		model.add(12, ENUM_LITERAL, "RED", 11L, new XmEnumLiteralPO(0, "1"));
		model.add(13, CLASSIFICATION_VALUE, "Fast", 10L, new XmElementDetailPO());
	}

	/**
	 * Adds an element of that kind under package 10, named by kind name and id, whose detail holds
	 * the given structured objects, and returns its version for generate.
	 */
	private XmElementVersionPO add(long id, ElementKind kind, Object... sos) {
		return model.add(id, kind, kind.getName() + id, 10L, new XmElementDetailPO(sos));
	}

	/**
	 * Adds a parameter below the container parentId; defaultValue is the raw text the generator
	 * turns into the Python default, and null means no default.
	 */
	private XmElementVersionPO parameter(long id, long parentId, String defaultValue) {
		return model.add(id, PARAMETER, "p" + id, parentId, new XmAttributePO(defaultValue));
	}

	/**
	 * Runs the mission for that version through GeneratorRun.generate, which yields the content of
	 * the file the mission changed, or null if none changed; the cast expects text content.
	 */
	private String generate(CodeGenerationActionMetadata action, XmElementVersionPO version) throws Exception {
		return (String)run.generate(action, version.getId(), version.getElementKind());
	}

	@Test
	void parameterClassAndGroupGetOneAccessorPerParameter() throws Exception {
		add(20, PARAMETER_CLASS);
		XmElementVersionPO clazz = add(30, PARAMETER_CLASS);
		parameter(31, 30, "100");
		parameter(32, 30, "'V8'");
		// Class 30 inherits from class 20, so its class must extend module 20's TheClass and merge
		// that module's methodMap.
		model.addRelation(RelationKind.PARAMETER_CLASS_INHERITANCE, clazz.getId(), 20L);
		XmElementVersionPO group = add(40, PARAMETER_GROUP);
		parameter(41, 40, "True");

		// Default "100" stays the number 100 and "'V8'" the string 'V8': default text is carried
		// over as Python code.
		assertContains(generate(CONTAINER, clazz),
				"            theInstance.attrMap = {\n                '31': 'p31',\n                '32': 'p32'}\n",
				"            theInstance.methodMap.update(" + module(20) + ".getInstance().methodMap)\n",
				"class TheClass(\n" + module(20) + ".TheClass):\n\n    def p31(self):\n",
				"        value = cTH.getParameter('31', 100)\n", "        value = cTH.getParameter('32', 'V8')\n",
				"        return value\n");
		// Group 40 has no base, so its class extends cTH.versionCtrl.ExamBaseClass instead of
		// another module's TheClass.
		assertContains(generate(CONTAINER, group), "class TheClass(\ncTH.versionCtrl.ExamBaseClass):\n",
				"    def p41(self):\n", "        value = cTH.getParameter('41', True)\n");
	}

	@Test
	void parameterSetSetsTheValuesOfItsInstancesAfterItsBaseSets() throws Exception {
		add(30, PARAMETER_CLASS);
		add(40, PARAMETER_GROUP);
		// Set 50 only serves as the base set, whose params function set 51 must call before
		// setting its own values.
		add(50, PARAMETER_SET, new PMParameterSetSO());
		// An instance of class 30 with three values: a plain literal, a link to enum literal 12
		// and a link to group 40, each with its own Python form.
		PMInstanceSO instance = new PMInstanceSO("30");
		instance.getValues().add(new PMValueSO("31", "200"));
		instance.getValues().add(new PMValueSO("32", "@12@"));
		instance.getValues().add(new PMValueSO("33", "@40@"));
		PMParameterSetSO setSO = new PMParameterSetSO();
		setSO.getInstances().add(instance);
		XmElementVersionPO set = add(51, PARAMETER_SET, setSO);
		// Both relations are needed; without INSTANTIATES_CLASS the mission fails, as the last
		// test shows.
		model.addRelation(RelationKind.PARAMETER_SET_INSTANTIATES_CLASS, set.getId(), 30L);
		model.addRelation(RelationKind.PARAMETER_SET_INHERITANCE, set.getId(), 50L);

		// Common head of each setParameter line of the instance: the attribute name is looked up
		// at run time within module 30.
		String prefix = "    cTH.setParameter('" + module(30) + ".' + cTH.versionCtrl.getAttrName('";
		// Expected: group 40 imported as a module and passed as-is, literal 200 unchanged, and
		// link 12 turned into a resolveLink call.
		assertContains(generate(SET, set), module(40) + " = cTH.versionCtrl.importModule('" + module(40) + "')\n",
				"def params(passThrough):\n    #call base ParameterSets:\n    " + module(50) + ".params(passThrough)\n"
						+ "    #parameter class instances:\n" + prefix + "31'), 200, passThrough)\n",
				prefix + "32'), cTH.versionCtrl.resolveLink('12'), passThrough)\n", prefix + "33'), " + module(40) + ", passThrough)\n");
	}

	/**
	 * Appends a variant with that name and execution order to the table; its description is
	 * "Variant " plus the name and its test case name "tc_" plus the name, both of which the
	 * generated function repeats.
	 */
	private PTVariantSO variant(PTParameterTableSO table, String name, Integer order) {
		PTVariantSO variant = new PTVariantSO(name, order, "Variant " + name, "tc_" + name);
		table.getVariants().add(variant);
		return variant;
	}

	@Test
	void parameterTableProvidesOneFunctionPerVariantAndLooksUpItsParents() throws Exception {
		add(60, PARAMETER_TABLE, new PTParameterTableSO());
		PTParameterTableSO tableSO = new PTParameterTableSO();
		PTVariantSO fast = variant(tableSO, "fast", 1);
		// Ids 13 and 14 are written into the classification list in the order added, as [13, 14,
		// ], although 14 is not in the model.
		fast.getAssignedClassificationValues().add(new PTClassificationValueSO(13L));
		fast.getAssignedClassificationValues().add(new PTClassificationValueSO(14L));
		fast.getValues().add(new PTValueSO("31", "300"));
		fast.getValues().add(new PTValueSO("32", "@12@"));
		variant(tableSO, "slow", 2).getValues().add(new PTValueSO("31", "3"));
		XmElementVersionPO table = add(61, PARAMETER_TABLE, tableSO);
		// Table 61 inherits from 60, so its loadParameterVariant must first OR in module 60's
		// result, then look up paramVariant_<name> in its own module.
		model.addRelation(RelationKind.PARAMETER_TABLE_INHERITANCE, table.getId(), 60L);

		// Fast's function is compared in full, docstring and pvData entries keyed by
		// getAttrModuleAndName included; for slow only the header is checked.
		assertContains(generate(TABLE, table), "import sys\n",
				"def loadParameterVariant(parameterVariantName, passThrough):\n    result = False\n    result |= " + module(60)
						+ ".loadParameterVariant(parameterVariantName, passThrough)\n    try:\n"
						+ "        pvo = getattr(sys.modules[__name__], 'paramVariant_' + parameterVariantName)\n"
						+ "        pvo(passThrough)\n        result |= True\n    except AttributeError:\n        pass\n    return result\n",
				"def paramVariant_fast(passThrough):\n    '''\n        Variant fast\n    '''\n    classification = [13, 14, ]\n"
						+ "    pvData = {\n        cTH.versionCtrl.getAttrModuleAndName('31'): 300,\n"
						+ "        cTH.versionCtrl.getAttrModuleAndName('32'): cTH.versionCtrl.resolveLink('12'),\n    }\n"
						+ "    cTH.provideParameterVariant('fast', 'tc_fast', paramVariant_fast.__doc__, classification, pvData, passThrough)\n",
				"def paramVariant_slow(passThrough):\n");
	}

	@Test
	void systemConfigurationMapsInterfacesToImplementationsAfterItsParent() throws Exception {
		add(70, SYSTEM_CONFIGURATION, new SCSystemConfigSO());
		SCSystemConfigSO configSO = new SCSystemConfigSO();
		configSO.getAssignments().add(new SCAssignmentSO("80", "81"));
		configSO.getAssignments().add(new SCAssignmentSO("82", "83"));
		XmElementVersionPO config = add(71, SYSTEM_CONFIGURATION, configSO);
		// Ids 80 and 82 become interfaces and 81 and 83 implementations, each tied to config 71 by
		// the matching relation; the assignments above pair 80 with 81 and 82 with 83.
		for (long id = 80; id <= 83; id++) {
			add(id, id % 2 == 0 ? INTERFACE : IMPLEMENTATION_CLASS);
			model.addRelation(id % 2 == 0 ? RelationKind.SYS_CONFIG_ASSIGNS_INTERFACE : RelationKind.SYS_CONFIG_ASSIGNS_IMPLEMENTATION,
					config.getId(), id);
		}
		model.addRelation(RelationKind.SYS_CONFIG_INHERITANCE, config.getId(), 70L);

		// Expected: the header lines, then getImplementations, which fills the dict from parent
		// config 70 before adding one module-name pair per assignment.
		assertContains(generate(CONFIG, config), "#+++00000000-0000-4000-8000-000000000070\n#~~~00000000-0000-4000-8000-000000000080\n",
				"def getImplementations(dict = {}):\n\n    " + module(70) + ".getImplementations(dict)\n\n    dict['" + module(80) + "'] = '"
						+ module(81) + "'\n    dict['" + module(82) + "'] = '" + module(83) + "'\n\n    return dict\n");
	}

	/** A default value is Python code whose links become run-time lookups or imported modules; no default, no argument. */
	@Test
	void defaultValuesTakeTheirPythonForm() throws Exception {
		// A group with no parameters yields a class whose body is only pass.
		XmElementVersionPO emptyGroup = add(40, PARAMETER_GROUP);
		assertTrue(generate(CONTAINER, emptyGroup).endsWith("class TheClass(\ncTH.versionCtrl.ExamBaseClass):\n\n    pass\n"));
		XmElementVersionPO clazz = add(30, PARAMETER_CLASS);
		parameter(31, 30, "@12@");
		// Blanks around a link still leave a link: " @40@ " becomes the imported module of 40.
		parameter(32, 30, " @40@ ");
		// null and an empty string both give getParameter with the id alone and no default
		// argument.
		parameter(33, 30, null);
		parameter(34, 30, "");

		assertContains(generate(CONTAINER, clazz), module(40) + " = cTH.versionCtrl.importModule('" + module(40) + "')\n",
				"value = cTH.getParameter('31', cTH.versionCtrl.resolveLink('12'))\n", "value = cTH.getParameter('32', " + module(40) + ")\n",
				"value = cTH.getParameter('33')\n", "value = cTH.getParameter('34')\n");
	}

	/** Variants come by execution order (none first), then by name; their function names are identifiers. */
	@Test
	void variantsAreOrderedAndNamedForTheirLookup() throws Exception {
		// Added out of order with orders 1, 2, 1 and none; expected sequence is <default> (no
		// order) first, then a and b (both order 1, by name), then late one (order 2).
		PTParameterTableSO tableSO = new PTParameterTableSO();
		variant(tableSO, "b", 1);
		variant(tableSO, "late one", 2);
		variant(tableSO, "a", 1);
		variant(tableSO, "<default>", null);

		// Unlike in the earlier table test, table 61 has no base table here.
		String module = generate(TABLE, add(61, PARAMETER_TABLE, tableSO));
		// Function names replace the characters that Python identifiers can't hold with
		// underscores ('<default>' gives _default_, 'late one' gives late_one), while
		// provideParameterVariant keeps the raw name; with a <default> variant present, the
		// expected text loads '_default_' before the requested variant.
		assertContains(module, "    loadParameterVariant('_default_', passThrough)\n    return loadParameterVariant(parameterVariantName, passThrough)\n",
				"def paramVariant__default_(passThrough):\n", "    classification = []\n    pvData = {\n    }\n",
				"cTH.provideParameterVariant('late one', 'tc_late one', paramVariant_late_one.__doc__,");
		assertTrue(module.indexOf("def paramVariant__default_") < module.indexOf("def paramVariant_a(")
				&& module.indexOf("def paramVariant_a(") < module.indexOf("def paramVariant_b(")
				&& module.indexOf("def paramVariant_b(") < module.indexOf("def paramVariant_late_one("), module);
		// The table has no base, so no OR-ed call of another module such as the one at the earlier
		// table test is expected.
		assertFalse(module.contains("result |= m"), module);
	}

	/** Links to elements that have no Python form, inconsistent sets and generic parameters abort the mission. */
	@Test
	void invalidValuesAndInconsistentModelsAbortTheMission() throws Exception {
		// Class 30 exists but set 51 does not yet instantiate it, so the first generate must fail
		// with a message naming 30.
		add(30, PARAMETER_CLASS);
		PMInstanceSO instance = new PMInstanceSO("30");
		// "@13@" links to a classification value, a kind the asserted UnallowedLinkTypeException
		// rejects as a parameter value.
		instance.getValues().add(new PMValueSO("31", "@13@"));
		PMParameterSetSO setSO = new PMParameterSetSO();
		setSO.getInstances().add(instance);
		XmElementVersionPO set = add(51, PARAMETER_SET, setSO);
		AssertionFailedException notInstantiated = assertThrows(AssertionFailedException.class, () -> generate(SET, set));
		assertTrue(notInstantiated.getMessage().contains("30"), notInstantiated.getMessage());
		// Once the relation exists, the failure moves to the value's link: a RuntimeException
		// naming set, parameter and class, with the link-type exception as cause.
		model.addRelation(RelationKind.PARAMETER_SET_INSTANTIATES_CLASS, set.getId(), 30L);
		RuntimeException setLink = assertThrows(RuntimeException.class, () -> generate(SET, set));
		assertEquals("Invalid Link in ParameterSet 00000000-0000-4000-8000-000000000051 at ParameterValue for Parameter with ID 31 in instance"
				+ " of ParameterClass 00000000-0000-4000-8000-000000000030.", setLink.getMessage());
		assertInstanceOf(UnallowedLinkTypeException.class, setLink.getCause());

		PTParameterTableSO tableSO = new PTParameterTableSO();
		variant(tableSO, "v", 1).getValues().add(new PTValueSO("31", "@13@"));
		XmElementVersionPO table = add(61, PARAMETER_TABLE, tableSO);
		// Tables report the same link error, naming the table and variant v.
		RuntimeException tableLink = assertThrows(RuntimeException.class, () -> generate(TABLE, table));
		assertTrue(tableLink.getMessage().startsWith("Invalid Link in ParameterTable 00000000-0000-4000-8000-000000000061 at ParameterVariant v"),
				tableLink.getMessage());

		XmElementVersionPO group = add(40, PARAMETER_GROUP);
		XmElementVersionPO generic = parameter(41, 40, "1");
		assertTrue(generate(CONTAINER, group).contains("def p41(self):"));
		// Marking parameter 41 generic turns the group mission that succeeded just above into a
		// GenericUsedException.
		generic.setGeneric(true);
		assertThrows(GenericUsedException.class, () -> generate(CONTAINER, group));
		// The file the earlier group mission wrote is gone from the model after the failed run.
		assertTrue(model.getAllCode().keySet().stream().noneMatch(file -> file.startsWith(module(40) + "/")), model.getAllCode().toString());
	}
}
