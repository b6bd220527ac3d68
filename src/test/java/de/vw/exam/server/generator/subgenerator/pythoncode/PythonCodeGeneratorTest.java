/*
 * Builds an in-memory model with one versioned picker and one package, wires the Python code
 * generator to that picker, runs it on the package and checks the module text it stores.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.example.PythonCodeGeneratorStart;
import de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import org.junit.jupiter.api.Test;

class PythonCodeGeneratorTest {

	@Test
	void createdPackageGetsItsModule() throws Exception {
		InMemoryModelAPI model = new InMemoryModelAPI();
		// The picker has to exist before the package is added, because add selects the new version
		// 1/1 only for the versioned pickers already in the model.
		model.addPicker(2, "Baseline", VersionPickerKind.VERSIONED, 1, null);
		XmElementVersionPO pkg = model.add(10, ElementKind.PACKAGE, "Demo", InMemoryModelAPI.ROOT_ID, new XmElementDetailPO());

		PythonCodeGenerator bean = PythonCodeGeneratorStart.wire(model, 2L);
		PythonCodeGeneratorStart.process(bean, model, PythonCodeGeneratorStart.createEntry(pkg, 2L));

		// The expected key is uuidOf(10), 00000000-0000-4000-8000-000000000010, with 'm' in front
		// and '_' for each '-', followed by the picked version 1/1 as V1_1.py.
		String module = (String)model.getAllCode().get("m00000000_0000_4000_8000_000000000010/V1_1.py");
		assertTrue(module.contains("fullQualifiedName = \"Demo\""), module);
		assertFalse(module.contains("_getDescription_"), module);
	}
}
