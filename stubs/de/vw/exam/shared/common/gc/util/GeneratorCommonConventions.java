/* Stand-in for the EXAM server's GeneratorCommonConventions: module, file and flow-item naming shared with the Python runtime. */
package de.vw.exam.shared.common.gc.util;

public final class GeneratorCommonConventions {

	private GeneratorCommonConventions() {
	}

	public static String getPythonEncodingHeader() {
		return "# -*- coding: utf-8 -*-\n";
	}

	/** "m" + uuid with '-' replaced by '_', e.g. m0a1b_c2 for 0a1b-c2. */
	public static String uuidToPythonModuleName(String uuid) {
		return "m" + uuid.replace('-', '_');
	}

	/** M/M.py, or M/fileName (M = module name of the uuid). */
	public static String uuidToCodeFilePath(String uuid, String fileName) {
		String module = uuidToPythonModuleName(uuid);
		return module + '/' + (fileName == null ? module + ".py" : fileName);
	}

	/** M/V<branchId>_<versionId>.py, or M/V<branchId>_<versionId>/fileName. */
	public static String uuidAndVersionToCodeFilePath(String uuid, int branchId, int versionId, String fileName) {
		return versionedPath(uuid, "V" + branchId + '_' + versionId, fileName);
	}

	/** M/V<pickerId>.py, or M/V<pickerId>/fileName. */
	public static String uuidAndPickerToCodeFilePath(String uuid, long pickerId, String fileName) {
		return versionedPath(uuid, "V" + pickerId, fileName);
	}

	private static String versionedPath(String uuid, String version, String fileName) {
		return uuidToPythonModuleName(uuid) + '/' + version + (fileName == null ? ".py" : '/' + fileName);
	}

	/** ownerUuid:localId (a uuid contains no ':', so the pair is unique). */
	public static String assembleFlowItemID(String ownerUuid, String localId) {
		return ownerUuid + ':' + localId;
	}
}
