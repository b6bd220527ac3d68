/*
 * Checks which missions the Python code generator derives from CREATE, MODIFY and DELETE entries,
 * that running those missions through the start's process adds and removes generated files, and
 * that rebuildAll regenerates everything while retrying optimistic-lock failures. Each test gets a
 * fresh instance, so the model built in the constructor, the lockFailures counter and the bean
 * wired to caller picker 2 are not shared between tests. Missions are compared as strings built by
 * missions, so both their content and their order are asserted.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode;

import static de.vw.exam.server.data.design.po.types.XmChangeKind.CREATE;
import static de.vw.exam.server.data.design.po.types.XmChangeKind.DELETE;
import static de.vw.exam.server.data.design.po.types.XmChangeKind.MODIFY;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.example.PythonCodeGeneratorStart;
import de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.modeldoc.XmAttachmentPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmSharedReadonlyBlobPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.testlibrary.XmOperationPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.data.design.po.types.XmChangeKind;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntryPropertiesSO;
import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.server.data.design.so.sc.SCSystemConfigSO;
import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.server.generator.base.api.AbortException;
import de.vw.exam.server.generator.base.api.StandardSubGeneratorId;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.MissionCollector;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;

import org.junit.jupiter.api.Test;

/**
 * Change-log entries through processChangeLogEntry (missions as "ACTION element branch/version @configOrPicker"),
 * missions of gone elements through processMission, rebuild-all and the metadata calls, on the bean as the start wires it.
 * Model: versioned pickers 2 and 4, non-versioned picker 3, configuration 5 (pickers 2 and 4) and abstract configuration 6;
 * package 10 with class 11 (operation 12) and class 15; the caller works in picker 2.
 */
class ChangeLogAndRebuildTest {

	/** How often the model still fails to load class 11 with an optimistic-lock failure, as a concurrent change would. */
	int lockFailures;
	/**
	 * Overrides the element lookup so the first lockFailures loads of element 11 fail; every other
	 * lookup goes straight to the in-memory model.
	 */
	final InMemoryModelAPI model = new InMemoryModelAPI() {
		@Override
		public IElement findElementByIdVersion(String sessionId, IdObjBranchVersion id, Set<ElementKind> kinds, boolean withDetails) {
			// The && short-circuits, so the counter only counts down on loads of element 11. With
			// lockFailures = 2 the first two loads throw and the third succeeds; from zero the
			// post-decrement goes negative and the comparison stays false.
			if (id.getElementId() == 11 && lockFailures-- > 0) {
				throw new EJBException(new ConcurrentModificationException());
			}
			return super.findElementByIdVersion(sessionId, id, kinds, withDetails);
		}
	};
	final PythonCodeGenerator bean;

	ChangeLogAndRebuildTest() throws Exception {
		model.addPicker(2, "Baseline", VersionPickerKind.VERSIONED, 1, null);
		model.addPicker(3, "Unversioned", VersionPickerKind.NON_VERSIONED, 1, null);
		model.addPicker(4, "Baseline 2", VersionPickerKind.VERSIONED, 1, null);
		// Configurations 5 and 6 both select pickers 2 and 4; the flag passed to
		// VersionConfigPropertiesSO is true only for 6, the abstract one.
		for (long id = 5; id <= 6; id++) {
			model.addConfig(new XmVersionConfigPO(id, InMemoryModelAPI.uuidOf(id), "C" + id, null, new VersionConfigPropertiesSO(id == 6), null))
					.getPickerIds().addAll(List.of(2L, 4L));
		}
		model.add(10, PACKAGE, "Pkg", InMemoryModelAPI.ROOT_ID, new XmElementDetailPO());
		model.add(11, IMPLEMENTATION_CLASS, "Calc", 10L, new XmElementDetailPO());
		model.add(12, OPERATION_IMPLEMENTATION, "reset", 11L, new XmOperationPO(XmImplementedAsKind.PYTHON_BODY, "self.v = 0"));
		model.add(15, IMPLEMENTATION_CLASS, "Other", 10L, new XmElementDetailPO());
		bean = PythonCodeGeneratorStart.wire(model, 2L);
	}

	/**
	 * Every entry names branch 1 and version 1 of the element, with its kind, name, parent id and
	 * picker in the properties.
	 */
	static XmChangeLogEntryPO entry(XmChangeKind change, long id, ElementKind kind, String name, long parentId, long pickerId) {
		return new XmChangeLogEntryPO(change, new IdObjBranchVersion(id, 1, 1), "u", new ChangeLogEntryPropertiesSO(kind, name, parentId, pickerId));
	}

	List<String> missions(XmChangeLogEntryPO entry) {
		MissionCollector collector = new MissionCollector();
		bean.processChangeLogEntry(entry, collector);
		List<String> result = new ArrayList<>();
		for (XmMissionPO m : collector.getMissions()) {
			result.add(CodeGenerationActionMetadata.fromActionId(m.getActionId()) + " " + m.getElementId() + " " + m.getBranchId() + "/"
					+ m.getVersionId() + " @" + m.getConfigOrPickerId());
		}
		return result;
	}

	static String file(long id, String name) {
		return GeneratorRun.module(id) + "/" + name;
	}

	void addAttachment() {
		model.add(13, ATTACHMENT, "data", 10L, new XmAttachmentPO("data", "csv", new XmSharedReadonlyBlobPO(new byte[] { 1 })));
	}

	/**
	 * Class 11's module as generated for picker 2; null once it is absent from the model's code.
	 */
	String classFile() {
		return (String)model.getAllCode().get(file(11, "V2.py"));
	}

	@Test
	void createYieldsMissionsOfContainerOwnerPickerAndConfigurations() throws Exception {
		addAttachment();
		model.add(14, SYSTEM_CONFIGURATION, "Sys", 10L, new XmElementDetailPO(new SCSystemConfigSO()));
		// An operation change regenerates its owning class in the changed picker; such per-picker
		// missions carry branch/version 0/0, while per-element missions such as ATTACHMENT carry
		// 1/1 and @0.
		assertEquals(List.of("LIBRARY_CLASS 11 0/0 @2"), missions(entry(CREATE, 12, OPERATION_IMPLEMENTATION, "reset", 11, 2)));
		assertEquals(List.of("MODULENAME_DICT 2 0/0 @2", "ATTACHMENT 13 1/1 @0", "ATTACHMENT_DICT 2 0/0 @2"),
				missions(entry(CREATE, 13, ATTACHMENT, "data", 10, 2)));
		// The system configuration list is made per configuration: of 5 and 6, which both select
		// picker 2, only 5 gets a mission, 6 being abstract.
		assertEquals(List.of("MODULENAME_DICT 2 0/0 @2", "SYSTEM_CONFIGURATION 14 1/1 @0", "SYSTEM_CONFIGURATION_LIST 5 0/0 @5"),
				missions(entry(CREATE, 14, SYSTEM_CONFIGURATION, "Sys", 10, 2)));

		// each mission runs in its own context: the configuration's list names what only its picker 4 selects
		model.select(4, model.addVersion(new IdObjBranchVersion(18, 1, 1), SYSTEM_CONFIGURATION, "Sys4", 10L,
				new XmElementDetailPO(new SCSystemConfigSO())).getId());
		// process runs SYSTEM_CONFIGURATION_LIST in configuration 5's pickers, which is why
		// element 18, selected only in picker 4, shows up in its list.
		PythonCodeGeneratorStart.process(bean, model, entry(CREATE, 14, SYSTEM_CONFIGURATION, "Sys", 10, 2));
		assertTrue(((String)model.getAllCode().get(file(5, "SystemConfigurationList.txt"))).contains(InMemoryModelAPI.uuidOf(18)));
	}

	@Test
	void modifyYieldsMissionsOfOwnerAndOldAndNewContainer() {
		// In MODIFY entries the properties hold the old name and old parent; class 11 renamed from
		// OldName regenerates only itself.
		assertEquals(List.of("LIBRARY_CLASS 11 0/0 @2"), missions(entry(MODIFY, 11, IMPLEMENTATION_CLASS, "OldName", 10, 2)));
		// Package 10 said to have moved from element 20, which is not in the model, yields only
		// its own PACKAGE mission.
		assertEquals(List.of("PACKAGE 10 1/1 @0"), missions(entry(MODIFY, 10, PACKAGE, "Pkg", 20, 2)));
		// Operation 12 moved from class 15 into class 11: the old container's mission comes before
		// the new one's.
		assertEquals(List.of("LIBRARY_CLASS 15 0/0 @2", "LIBRARY_CLASS 11 0/0 @2"),
				missions(entry(MODIFY, 12, OPERATION_IMPLEMENTATION, "reset", 15, 2)));
		// With changed feature 0 flagged, the same package also needs the picker's MODULENAME_DICT
		// mission, listed first.
		assertEquals(List.of("MODULENAME_DICT 2 0/0 @2", "PACKAGE 10 1/1 @0"),
				missions(entry(MODIFY, 10, PACKAGE, "Pkg", InMemoryModelAPI.ROOT_ID, 2).addChangedFeature(0, false)));
		XmChangeLogEntryPO relation = entry(MODIFY, 11, IMPLEMENTATION_CLASS, "Calc", 10, 2);
		// Same name, same parent and no changed relation or feature: nothing is regenerated until
		// the inheritance relation is listed as changed.
		assertEquals(List.of(), missions(relation));
		relation.getChangedRelations().add(RelationKind.IMPLEMENTATION_INHERITANCE);
		assertEquals(List.of("LIBRARY_CLASS 11 0/0 @2"), missions(relation));
	}

	@Test
	void deletedElementsLoseTheirCode() throws Exception {
		addAttachment();
		PythonCodeGeneratorStart.process(bean, model, entry(CREATE, 11, IMPLEMENTATION_CLASS, "Calc", 10, 2),
				entry(CREATE, 13, ATTACHMENT, "data", 10, 2));
		assertTrue(classFile().contains("    def reset(self):"), classFile());
		assertTrue(model.getAllCode().containsKey(file(13, "V1_1/data.csv")));

		// Elements are removed from the model before their DELETE entries are processed, so the
		// missions run against elements that are gone.
		model.remove(12);
		model.remove(13);
		assertEquals(List.of("MODULENAME_DICT 2 0/0 @2", "ATTACHMENT 13 1/1 @0", "ATTACHMENT_DICT 2 0/0 @2"),
				missions(entry(DELETE, 13, ATTACHMENT, "data", 10, 2)));
		// Deleting operation 12 regenerates class 11 without reset, while deleting attachment 13
		// removes its file and its entry in picker 2's attachmentDict.py.
		PythonCodeGeneratorStart.process(bean, model, entry(DELETE, 12, OPERATION_IMPLEMENTATION, "reset", 11, 2),
				entry(DELETE, 13, ATTACHMENT, "data", 10, 2));
		assertFalse(classFile().contains("reset"), classFile());
		assertFalse(model.getAllCode().containsKey(file(13, "V1_1/data.csv")));
		assertFalse(((String)model.getAllCode().get(file(2, "attachmentDict.py"))).contains("data"));

		model.remove(11);
		PythonCodeGeneratorStart.process(bean, model, entry(DELETE, 11, IMPLEMENTATION_CLASS, "Calc", 10, 2));
		// Once the class itself is gone, its mission removes V2.py instead of writing it.
		assertNull(classFile());
	}

	@Test
	void rebuildAllRegeneratesEveryActionsFilesPerPickerAndConfiguration() throws Exception {
		// Two failed loads of class 11 must be retried by rebuildAll; otherwise its files would be
		// missing and the file count below would differ.
		lockFailures = 2; // class 11 is retried until it loads
		bean.rebuildAll(new IdSubGenerator());
		Map<String, Object> code = model.getAllCode();
		assertTrue(((String)code.get(file(10, "V1_1.py"))).contains("fullQualifiedName = \"Pkg\""));
		for (long picker : new long[] { 2, 4 }) {
			assertTrue(((String)code.get(file(11, "V" + picker + ".py"))).contains("    def reset(self):"));
			// Class 11's module maps to its per-picker file name, V2 or V4, in that picker's
			// modulenameDict.py.
			assertTrue(((String)code.get(file(picker, "modulenameDict.py"))).contains("'m00000000_0000_4000_8000_000000000011':'V" + picker + "'"));
			assertTrue(code.containsKey(file(picker, "pickerInfo.py")));
		}
		// Directory of the non-versioned picker 3, given literally; it gets a module name
		// dictionary but no pickerInfo.py.
		String unversioned = "m4b0e7a53_6a5c_4a4f_9d1e_5f3c0e6b2a11/";
		assertTrue(code.containsKey(unversioned + "modulenameDict.py"));
		assertFalse(code.containsKey(unversioned + "pickerInfo.py"));
		assertTrue(code.containsKey(file(5, "versionConfigInfo.py")));
		// Abstract configuration 6 gets no file at all; the expected total is then 9 + 9 + 8 + 4 +
		// 1 + 2 + 2 = 35, with the key set as failure message.
		assertFalse(code.keySet().stream().anyMatch(name -> name.startsWith(file(6, ""))));
		// 9 files for each versioned picker, 8 for the non-versioned one, 4 for configuration 5, 1 package, 2 for each class
		assertEquals(35, code.size(), code.keySet().toString());

		// An IdSubGenerator aborted before the call makes rebuildAll throw AbortException.
		IdSubGenerator aborted = new IdSubGenerator();
		aborted.abort();
		assertThrows(AbortException.class, () -> bean.rebuildAll(aborted));
	}

	@Test
	void metadataCalls() {
		assertEquals(StandardSubGeneratorId.PYTHON_CODE_GENERATOR.getShortValue(), bean.getId());
		assertEquals("PythonCodeGenerator", bean.getName());
		assertEquals("java:global/exam/SubGenerator/PythonCodeGenerator", bean.getGlobalJNDIName());
		IGeneratorActionMetadata[] actions = bean.getAllActionMetadata();
		// The action metadata is exactly CodeGenerationActionMetadata.values() in order, and each
		// action ID maps back to its own constant.
		assertArrayEquals(CodeGenerationActionMetadata.values(), actions);
		for (int i = 0; i < actions.length; i++) {
			assertEquals(actions[i], CodeGenerationActionMetadata.fromActionId(actions[i].getActionId()));
		}
		assertEquals(0, bean.getAllProblemMetadata().length);
	}

	@Test
	void changeInNonVersionedPickerSkipsActionsThatExcludeIt() {
		addAttachment();
		// In non-versioned picker 3 the class-related changes yield nothing; the attachment yields
		// only its picker-level dictionaries, and a package change still yields the PACKAGE
		// mission.
		assertEquals(List.of(), missions(entry(CREATE, 12, OPERATION_IMPLEMENTATION, "reset", 11, 3)));
		assertEquals(List.of("MODULENAME_DICT 3 0/0 @3", "ATTACHMENT_DICT 3 0/0 @3"), missions(entry(CREATE, 13, ATTACHMENT, "data", 10, 3)));
		assertEquals(List.of(), missions(entry(MODIFY, 11, IMPLEMENTATION_CLASS, "OldName", 10, 3)));
		assertEquals(List.of("PACKAGE 10 1/1 @0"), missions(entry(MODIFY, 10, PACKAGE, "OldName", InMemoryModelAPI.ROOT_ID, 3)));
	}

	@Test
	void containerThatIsNoCodeOwnerGetsNoMission() {
		model.add(20, ENUM, "Colour", 10L, new XmElementDetailPO());
		model.add(21, ATTRIBUTE, "red", 20L, new XmElementDetailPO());
		// Enum 20 owns no code, so an attribute created in it yields no mission.
		assertEquals(List.of(), missions(entry(CREATE, 21, ATTRIBUTE, "red", 20, 2)));
		// moved from class 11 into the enum: only the old container regenerates
		assertEquals(List.of("LIBRARY_CLASS 11 0/0 @2"), missions(entry(MODIFY, 21, ATTRIBUTE, "red", 11, 2)));
	}

	@Test
	void missingOrGenericElements() throws Exception {
		// Element 30 is not in the model, so CREATE and MODIFY entries for it yield nothing.
		assertEquals(List.of(), missions(entry(CREATE, 30, PACKAGE, "Gone", 10, 2)));
		assertEquals(List.of(), missions(entry(MODIFY, 30, PACKAGE, "Gone", 10, 2)));
		model.add(17, TEST_CASE, "Case", 10L, new XmElementDetailPO());
		// A DELETE of absent element 16 still yields its own mission and that of test case 17, its
		// container, after the picker's MODULENAME_DICT.
		assertEquals(List.of("MODULENAME_DICT 2 0/0 @2", "TEST_COMPOSITION 16 1/1 @0", "TEST_FLOW 17 1/1 @0"),
				missions(entry(DELETE, 16, TEST_COMPOSITION, "Step", 17, 2)));

		// a generic version aborts its mission and loses the code it had
		PythonCodeGeneratorStart.process(bean, model, entry(CREATE, 11, IMPLEMENTATION_CLASS, "Calc", 10, 2));
		assertTrue(classFile().contains("class TheClass("));
		model.addVersion(new IdObjBranchVersion(11, 1, 1), IMPLEMENTATION_CLASS, "Calc", 10L, new XmElementDetailPO()).setGeneric(true);
		// A LIBRARY_CLASS mission for class 11, branch/version 0/0, in picker 2.
		XmMissionPO mission = new XmMissionPO(CodeGenerationActionMetadata.LIBRARY_CLASS.getActionId(), 11, 0, 0, 2, new MissionSO(IMPLEMENTATION_CLASS));
		assertThrows(GenericUsedException.class, () -> bean.processMission(mission, new GenerationResultCollector(model)));
		// After the GenericUsedException no file for class 11 is left.
		assertNull(classFile());
	}
}
