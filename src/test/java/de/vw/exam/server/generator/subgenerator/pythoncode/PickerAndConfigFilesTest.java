/*
 * Checks the list and dictionary files generated per version picker or per model configuration.
 * The constructor builds one package with elements of each listed kind, two versions selected only
 * in the non-versioned picker 9 and one in no picker, then three configurations. run wires a fresh
 * generator for a caller context of picker ids, processes one mission and reads the file back by
 * name through file. dict rebuilds the expected dictionary text from its entries, so most tests
 * compare whole files. The later tests cover empty pickers, generic elements, configuration
 * inheritance, deletion and rebuildAll.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode;

import static de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata.*;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.ATTACHMENT;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.EVENT;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.MAPPING_CLASS;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.PACKAGE;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.SYSTEM_CONFIGURATION;
import static org.junit.jupiter.api.Assertions.*;

import de.vw.exam.example.PythonCodeGeneratorStart;
import de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.modeldoc.XmAttachmentPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.testlibrary.XmAttributePO;
import de.vw.exam.server.data.design.po.testlibrary.XmEnumLiteralPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.server.data.design.so.sc.SCSystemConfigSO;
import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.Encoding;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The files generated once per version picker (2: versioned, 3: holds nothing, 9: the non-versioned one) or per
 * model configuration (50: pickers 2 and 9; 51: inherits from 50 and adds 3; 52: abstract).
 */
class PickerAndConfigFilesTest {

	/**
	 * Caller contexts pairing the picker under test with non-versioned picker 9, whose versions
	 * then count too (34 appears in picker 2's attachment dict).
	 */
	private static final Long[] IN_2 = { 2L, 9L };
	private static final Long[] IN_3 = { 3L, 9L };
	/**
	 * Head every generated dictionary file starts with; its schema name matches the one set on the
	 * CallerContext further down.
	 */
	private static final String HEAD = "# -*- coding: utf-8 -*-\n# Code file for schema ExampleModel\n\n\n";

	private final InMemoryModelAPI model = new InMemoryModelAPI();

	PickerAndConfigFilesTest() {
		model.addBranch(1, "main");
		// The last argument 10 is the element that pickerInfo reports as ModelDomain UUID.
		model.addPicker(2, "Baseline 1", VersionPickerKind.VERSIONED, 1, 10L);
		model.addPicker(9, "Non-versioned", VersionPickerKind.NON_VERSIONED, 1, null);
		model.add(10, PACKAGE, "Lib", InMemoryModelAPI.ROOT_ID, new XmElementDetailPO());
		model.add(11, ATTACHMENT, "a", 10L, new XmAttachmentPO("read'me", "txt", null));
		model.add(12, ATTACHMENT, "b", 10L, new XmAttachmentPO("data", ".csv", null));
		model.add(13, ENUM, "Color", 10L, new XmElementDetailPO());
		model.add(14, ENUM_LITERAL, "RED", 13L, new XmEnumLiteralPO(1, null));
		model.add(15, ENUM_LITERAL, "GREEN", 13L, new XmEnumLiteralPO(0, "7"));
		// Three containers with two members each: i = 0 gives event 16 with 17 and 18, i = 1
		// mapping class 19 with 20 and 21, i = 2 parameter class 22 with 23 and 24; the
		// container-dict test relies on members being parent + 1 and parent + 2.
		ElementKind[] containers = { EVENT, MAPPING_CLASS, PARAMETER_CLASS };
		ElementKind[] members = { EVENT_STATUS_VARIABLE, MAPPING_VARIABLE, PARAMETER };
		for (int i = 0; i < 3; i++) {
			model.add(16 + 3 * i, containers[i], "C" + i, 10L, new XmElementDetailPO());
			model.add(17 + 3 * i, members[i], "x", 16L + 3 * i, new XmAttributePO("1"));
			model.add(18 + 3 * i, members[i], "y", 16L + 3 * i, new XmAttributePO("2"));
		}
		// Lib modules, short names, selection statements and system configurations come in twos,
		// so the lists show order and separators.
		model.add(25, LIB_MODULE, "lm1", 10L, new XmAttachmentPO("lm1", "py", null));
		model.add(26, LIB_MODULE, "lm2", 10L, new XmAttachmentPO("lm2", "py", null));
		model.add(27, SHORT_NAME, "SN1", 10L, null);
		model.add(28, SHORT_NAME, "SN2", 10L, null);
		model.add(29, SELECTION_STATEMENT, "s1", 10L, new XmAttachmentPO("sel1", "txt", null));
		model.add(30, SELECTION_STATEMENT, "s2", 10L, new XmAttachmentPO("sel2", "txt", null));
		model.add(31, SYSTEM_CONFIGURATION, "sc1", 10L, new XmElementDetailPO(new SCSystemConfigSO()));
		model.add(32, SYSTEM_CONFIGURATION, "sc2", 10L, new XmElementDetailPO(new SCSystemConfigSO()));
		// held by the non-versioned picker only, and by no picker at all
		model.select(9, model.addVersion(new IdObjBranchVersion(34, 1, 1), ATTACHMENT, "nv", 10L, new XmAttachmentPO("nv", "bin", null)).getId());
		// Like 34, statement 35 counts only where picker 9 is in the context, yet the selection
		// list leaves it out.
		model.select(9, model.addVersion(new IdObjBranchVersion(35, 1, 1), SELECTION_STATEMENT, "s3", 10L, new XmAttachmentPO("sel3", "", null)).getId());
		// SN3 is selected into no picker, so no file lists it.
		model.addVersion(new IdObjBranchVersion(36, 1, 1), SHORT_NAME, "SN3", 10L, null);
		// Picker 3 is created after all elements, names branch 5, which was never added, and no
		// domain; the tests expect it to hold nothing.
		model.addPicker(3, "Empty", VersionPickerKind.VERSIONED, 5, null);
		// Config 50 sets LATIN_1 and pickers 2 and 9; 51 has no encoding and inherits from 50; 52
		// has neither parent nor encoding and is abstract.
		config(50, null, Encoding.LATIN_1, false, 2L, 9L);
		config(51, 50L, null, false, 3L);
		config(52, null, null, true, 3L);
	}

	/**
	 * Registers a configuration named "C" plus the id with that parent, abstract flag and
	 * encoding, then adds its own picker ids.
	 */
	private void config(long id, Long parentId, Encoding encoding, boolean isAbstract, Long... pickerIds) {
		XmVersionConfigPO config = model.addConfig(new XmVersionConfigPO(id, InMemoryModelAPI.uuidOf(id), "C" + id, parentId,
				new VersionConfigPropertiesSO(isAbstract), encoding));
		config.getPickerIds().addAll(java.util.Arrays.asList(pickerIds));
	}

	/** The file of that name generated for the picker or configuration, null if none. */
	private String file(long id, String name) {
		// The non-versioned picker's files sit under its special UUID rather than the one uuidOf
		// gives for 9.
		String uuid = id == 9 ? SpecialElementIdGetter.NON_VERSIONED_PICKER_UUID : InMemoryModelAPI.uuidOf(id);
		return (String)model.getAllCode().get(GeneratorCommonConventions.uuidToCodeFilePath(uuid, name));
	}

	/** Runs the action's mission for the picker or configuration, the caller context holding the given pickers. */
	private String run(CodeGenerationActionMetadata action, long id, String name, Long... context) throws Exception {
		// Configuration actions get the VERSION_CONFIG element kind, all others VERSION_PICKER.
		ElementKind kind = action.getActionScope() == XmActionScope.VERSION_CONFIG ? VERSION_CONFIG : VERSION_PICKER;
		// Element id and context id are both the picker or configuration id, branch and version 0;
		// each call wires a new bean for the given context ids.
		PythonCodeGeneratorStart.wire(model, context).processMission(new XmMissionPO(action.getActionId(), id, 0, 0, id, new MissionSO(kind)),
				new GenerationResultCollector(model));
		return file(id, name);
	}

	/**
	 * Builds the exact expected file: HEAD, then createDict returning a block whose entries are
	 * indented eight spaces and each followed by a comma, then "    };"; with no entries the block
	 * is empty.
	 */
	private static String dict(String... entries) {
		StringBuilder text = new StringBuilder(HEAD).append("def createDict():\n    return {\n");
		for (String entry : entries) {
			text.append("        ").append(entry).append(",\n");
		}
		return text.append("    };\n").toString();
	}

	private static String uuid(long id) {
		return InMemoryModelAPI.uuidOf(id);
	}

	private static String module(long id) {
		return GeneratorCommonConventions.uuidToPythonModuleName(uuid(id));
	}

	/* ---- the file of each action ---- */

	@Test
	void attachmentDictMapsEachAttachmentToItsFileName() throws Exception {
		// Name and extension join with one dot even when the extension brings its own (data.csv),
		// and the quote in read'me is escaped; 34 counts because 9 is in the context.
		assertEquals(dict("'" + uuid(11) + "':'read\\'me.txt'", "'" + uuid(12) + "':'data.csv'", "'" + uuid(34) + "':'nv.bin'"),
				run(ATTACHMENT_DICT, 2, "attachmentDict.py", IN_2));
	}

	@Test
	void enumLiteralDictGivesValuesOrPositions() throws Exception {
		model.add(40, ENUM_LITERAL, "BLUE", 13L, new XmEnumLiteralPO(2, "b"));
		model.add(41, ENUM, "Size", 10L, new XmElementDetailPO());
		model.add(42, ENUM_LITERAL, "S", 41L, new XmEnumLiteralPO(0, null));
		// Expected: value "7" unquoted, value "b" quoted, literals without a value as 0, and
		// Color's literals ahead of Size's.
		assertEquals(dict("'15':7", "'14':0", "'40':'b'", "'42':0"), run(ENUM_LITERAL_DICT, 2, "enumLiteralDict.py", IN_2));
	}

	/**
	 * One run per container kind: for parent 16 the expected entries are '17' and '18', both
	 * mapped to the UUID of 16, in a file named after the member kind plus ContainerDict.py.
	 */
	@ParameterizedTest
	@CsvSource({ "EVENT_STATUS_VARIABLE_DICT, EventStatusVariable, 16", "MAPPING_VARIABLE_DICT, MappingVariable, 19",
			"PARAMETER_DICT, Parameter, 22" })
	void containerDictMapsEachMemberToItsParent(CodeGenerationActionMetadata action, String kindName, long parent) throws Exception {
		String entry = "':'" + uuid(parent) + "'";
		assertEquals(dict("'" + (parent + 1) + entry, "'" + (parent + 2) + entry), run(action, 2, kindName + "ContainerDict.py", IN_2));
	}

	@Test
	void libModuleListListsTheUuids() throws Exception {
		// Plain text, one UUID per line, closed by an empty line.
		assertEquals(uuid(25) + "\n" + uuid(26) + "\n\n", run(LIB_MODULE_LIST, 2, "LibModuleList.txt", IN_2));
	}

	@Test
	void modulenameDictGivesVersionOrPickerOfEachModule() throws Exception {
		// Expected: 14 entries, among them package 10 and picker-9 version 35 as 'V1_1' and the
		// three containers as the last 'V2' entries; enum 13 and unselected 36 are absent.
		String text = run(MODULENAME_DICT, 2, "modulenameDict.py", IN_2);
		assertTrue(text.contains("'" + module(10) + "':'V1_1',\n"), text);
		assertTrue(text.contains("'" + module(35) + "':'V1_1',\n"), text);
		assertTrue(text.contains("'" + module(16) + "':'V2',\n        '" + module(19) + "':'V2',\n        '" + module(22) + "':'V2',\n    };"), text);
		assertFalse(text.contains(module(13)) || text.contains(module(36)), text);
		assertEquals(14, text.split("':'V").length - 1, text);
	}

	@Test
	void shortnameDictMapsIdsToNames() throws Exception {
		assertEquals(dict("'27':'SN1'", "'28':'SN2'"), run(SHORTNAME_DICT, 2, "shortnameDict.py", IN_2));
	}

	@Test
	void pickerInfoNamesDomainBranchAndBaseline() throws Exception {
		assertEquals(dict("'ModelDomain UUID':'" + uuid(10) + "'", "'Branch':'main'", "'Baseline':'Baseline 1'"),
				run(VERSION_PICKER_INFO, 2, "pickerInfo.py", 2L));
	}

	@Test
	void versionConfigInfoGivesTheEncoding() throws Exception {
		// Encoding LATIN_1 is written in Python codec spelling, latin_1.
		assertEquals(dict("'DefaultPythonEncoding':'latin_1'"), run(VERSION_CONFIG_INFO, 50, "versionConfigInfo.py", IN_2));
	}

	@Test
	void versionPickerListListsTheConfigsPickers() throws Exception {
		// Picker 9 is listed under its special UUID.
		assertEquals(uuid(2) + "\n" + SpecialElementIdGetter.NON_VERSIONED_PICKER_UUID + "\n\n",
				run(VERSION_PICKER_LIST, 50, "VersionPickerList.txt", IN_2));
	}

	@Test
	void systemConfigurationListListsTheUuids() throws Exception {
		assertEquals(uuid(31) + "\n" + uuid(32) + "\n\n", run(SYSTEM_CONFIGURATION_LIST, 50, "SystemConfigurationList.txt", IN_2));
	}

	@Test
	void selectionStatementListListsUuidAndName() throws Exception {
		// Each line holds the statement's UUID and its attachment name.
		assertEquals(uuid(29) + " sel1\n" + uuid(30) + " sel2\n\n", run(SELECTION_STATEMENT_LIST, 50, "SelectionStatementList.txt", IN_2));
	}

	/* ---- empty and non-versioned pickers, generic elements, inheritance, deletion and rebuild ---- */

	@Test
	void emptyAndNonVersionedPickersListOnlyWhatTheyHold() throws Exception {
		// Picker 3 holds nothing, so the files show only what picker 9 adds: one attachment, no
		// short names, and for the list just "\n".
		assertEquals(dict("'" + uuid(34) + "':'nv.bin'"), run(ATTACHMENT_DICT, 3, "attachmentDict.py", IN_3));
		assertEquals(dict(), run(SHORTNAME_DICT, 3, "shortnameDict.py", IN_3));
		assertEquals("\n", run(LIB_MODULE_LIST, 3, "LibModuleList.txt", IN_3));
		assertEquals(dict("'" + uuid(34) + "':'nv.bin'"), run(ATTACHMENT_DICT, 9, "attachmentDict.py", 9L));
		// Lacking domain and branch, the info falls back to no_domain and no_branch.
		assertEquals(dict("'ModelDomain UUID':'no_domain'", "'Branch':'no_branch'", "'Baseline':'Empty'"),
				run(VERSION_PICKER_INFO, 3, "pickerInfo.py", 3L));
		// Picker 9 alone: both of its versions map to 'V1_1'.
		String text = run(MODULENAME_DICT, 9, "modulenameDict.py", 9L);
		assertEquals(dict("'" + module(34) + "':'V1_1'", "'" + module(35) + "':'V1_1'"), text);
	}

	@Test
	void configListsSkipGenericAndNonVersionedOnlyElements() throws Exception {
		// Generic configuration 33 and statement 37 must stay out of the lists; with only 9 in
		// context the selection list is empty.
		model.add(33, SYSTEM_CONFIGURATION, "sc3", 10L, new XmElementDetailPO(new SCSystemConfigSO())).setGeneric(true);
		model.add(37, SELECTION_STATEMENT, "s4", 10L, new XmAttachmentPO("sel4", "txt", null)).setGeneric(true);
		assertFalse(run(SYSTEM_CONFIGURATION_LIST, 50, "SystemConfigurationList.txt", IN_2).contains(uuid(33)));
		assertEquals(uuid(29) + " sel1\n" + uuid(30) + " sel2\n\n", run(SELECTION_STATEMENT_LIST, 50, "SelectionStatementList.txt", IN_2));
		assertEquals("\n", run(SELECTION_STATEMENT_LIST, 50, "SelectionStatementList.txt", 9L));
	}

	@Test
	void configInheritsPickersAndEncoding() throws Exception {
		// 51 lists its parent's pickers 2 and 9 along with its own 3, in the order 2, 3, 9.
		assertEquals(uuid(2) + "\n" + uuid(3) + "\n" + SpecialElementIdGetter.NON_VERSIONED_PICKER_UUID + "\n\n",
				run(VERSION_PICKER_LIST, 51, "VersionPickerList.txt", 3L, 2L, 9L));
		assertEquals(dict("'DefaultPythonEncoding':'latin_1'"), run(VERSION_CONFIG_INFO, 51, "versionConfigInfo.py", 3L));
		// 52 has no encoding and no parent, so utf_8 is written.
		assertEquals(dict("'DefaultPythonEncoding':'utf_8'"), run(VERSION_CONFIG_INFO, 52, "versionConfigInfo.py", 3L));
		// This mission for abstract 52 is processed directly, with the caller context set by hand,
		// and must fail with IllegalStateException.
		PythonCodeGenerator bean = PythonCodeGeneratorStart.wire(model, 3L);
		CallerContext.set(null, "ExampleModel", 3L);
		assertThrows(IllegalStateException.class, () -> bean.processMission(
				new XmMissionPO(VERSION_CONFIG_INFO.getActionId(), 52, 0, 0, 52, new MissionSO(VERSION_CONFIG)), new GenerationResultCollector(model)));
	}

	@Test
	void genericAttachmentOrGonePickerDeletesTheFile() throws Exception {
		// A first successful run writes the file, so the failure below must remove it.
		run(ATTACHMENT_DICT, 2, "attachmentDict.py", IN_2);
		model.add(38, ATTACHMENT, "g", 10L, new XmAttachmentPO("g", "", null)).setGeneric(true);
		assertThrows(GenericUsedException.class, () -> run(ATTACHMENT_DICT, 2, "attachmentDict.py", IN_2));
		assertNull(file(2, "attachmentDict.py"));
		// Picker 3's file exists before the picker is removed; after removal the mission leaves
		// none.
		assertNotNull(run(SHORTNAME_DICT, 3, "shortnameDict.py", IN_3));
		model.remove(3);
		assertNull(run(SHORTNAME_DICT, 3, "shortnameDict.py", IN_3));
	}

	@Test
	void rebuildAllWritesEachFileForEachPickerAndConcreteConfig() throws Exception {
		// Full rebuild with only picker 2 in context.
		PythonCodeGeneratorStart.wire(model, 2L).rebuildAll(new IdSubGenerator());
		assertEquals(dict("'27':'SN1'", "'28':'SN2'"), file(2, "shortnameDict.py"));
		assertEquals(dict(), file(3, "shortnameDict.py"));
		assertEquals(dict("'" + uuid(34) + "':'nv.bin'"), file(9, "attachmentDict.py"));
		assertNotNull(file(3, "pickerInfo.py"));
		// Picker 9 gets no pickerInfo, unlike 3, and abstract config 52 gets no files.
		assertNull(file(9, "pickerInfo.py"));
		assertEquals(uuid(29) + " sel1\n" + uuid(30) + " sel2\n\n", file(51, "SelectionStatementList.txt"));
		assertEquals(dict("'DefaultPythonEncoding':'latin_1'"), file(51, "versionConfigInfo.py"));
		assertNull(file(52, "VersionPickerList.txt"));
		// Picker 2 receives nine files and config 50 four.
		assertEquals(9, model.getAllCode().keySet().stream().filter(path -> path.startsWith(module(2) + "/")).count());
		assertEquals(4, model.getAllCode().keySet().stream().filter(path -> path.startsWith(module(50) + "/")).count());
	}
}
