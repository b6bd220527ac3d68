/* Stand-in for the EXAM server's SOGetterSetter: reads the serialized objects (SOs) that a PO carries. */
package de.vw.exam.server.data.design.util;

import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.testlibrary.XmOperationPO;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.cp.CPCompositionSO;
import de.vw.exam.server.data.design.so.doc.DocSO;
import de.vw.exam.server.data.design.so.em.EMEventMappingSO;
import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.server.data.design.so.pm.PMParameterSetSO;
import de.vw.exam.server.data.design.so.pt.PTParameterTableSO;
import de.vw.exam.server.data.design.so.sc.SCSystemConfigSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.so.tag.TagAssignmentsSO;
import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.server.data.design.so.vm.VMVariableMappingSO;
import de.vw.exam.server.shared.common.IFullNameFetcher;

public final class SOGetterSetter {

	private SOGetterSetter() {
	}

	public static ADActivityDiagramSO getActivityDiagramSO(IFullNameFetcher fullName, XmAbstractFlowPO flow) {
		return get(fullName, flow.getSerializedSOs(), ADActivityDiagramSO.class);
	}

	public static CPCompositionSO getCompositionSO(IFullNameFetcher fullName, XmElementDetailPO detail) {
		return get(fullName, detail.getSerializedSOs(), CPCompositionSO.class);
	}

	/** The version's documentation; an undocumented version has an empty one. */
	public static DocSO getDocSO(IFullNameFetcher fullName, XmElementVersionPO version) {
		DocSO doc = find(version.getSerializedSOs(), DocSO.class);
		return doc != null ? doc : new DocSO(null, null, null);
	}

	public static EMEventMappingSO getEventMappingSO(IFullNameFetcher fullName, XmElementDetailPO detail) {
		return get(fullName, detail.getSerializedSOs(), EMEventMappingSO.class);
	}

	public static MissionSO getMissionPropertiesSO(XmMissionPO mission) {
		return mission.getProperties();
	}

	public static PMParameterSetSO getParameterSetSO(IFullNameFetcher fullName, XmElementDetailPO detail) {
		return get(fullName, detail.getSerializedSOs(), PMParameterSetSO.class);
	}

	public static PTParameterTableSO getParameterTableSO(IFullNameFetcher fullName, XmElementDetailPO detail) {
		return get(fullName, detail.getSerializedSOs(), PTParameterTableSO.class);
	}

	/** The Python body of the operation, null if it has none. */
	public static String getPythonBody(IFullNameFetcher fullName, XmOperationPO operation) {
		return find(operation.getSerializedSOs(), String.class);
	}

	public static SDSequenceDiagramSO getSequenceDiagramSO(IFullNameFetcher fullName, XmElementDetailPO detail) {
		return get(fullName, detail.getSerializedSOs(), SDSequenceDiagramSO.class);
	}

	public static SCSystemConfigSO getSystemConfigSO(IFullNameFetcher fullName, XmElementDetailPO detail) {
		return get(fullName, detail.getSerializedSOs(), SCSystemConfigSO.class);
	}

	/** The version's tag assignments; a version without any has an empty one. */
	public static TagAssignmentsSO getTagAssignmentsSO(IFullNameFetcher fullName, XmElementVersionPO version) {
		TagAssignmentsSO tags = find(version.getSerializedSOs(), TagAssignmentsSO.class);
		return tags != null ? tags : new TagAssignmentsSO();
	}

	public static VMVariableMappingSO getVariableMappingSO(IFullNameFetcher fullName, XmElementDetailPO detail) {
		return get(fullName, detail.getSerializedSOs(), VMVariableMappingSO.class);
	}

	public static VersionConfigPropertiesSO getVersionConfigPropertiesSO(XmVersionConfigPO versionConfig) {
		return versionConfig.getProperties();
	}

	private static <T> T get(IFullNameFetcher fullName, Object[] serializedSOs, Class<T> type) {
		T so = find(serializedSOs, type);
		if (so == null) {
			throw new IllegalStateException(String.format("%s holds no %s", fullName.fullName(), type.getSimpleName()));
		}
		return so;
	}

	private static <T> T find(Object[] serializedSOs, Class<T> type) {
		for (Object so : serializedSOs) {
			if (type.isInstance(so)) {
				return type.cast(so);
			}
		}
		return null;
	}
}
