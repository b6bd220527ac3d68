/* Stand-in for the EXAM server's VersionConfigUtil: settings in effect for a configuration. */
package de.vw.exam.server.shared.modelapi.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.ws1.basetypes.Encoding;

import java.util.Collections;

public final class VersionConfigUtil {

	private VersionConfigUtil() {
	}

	/** The configuration's own default encoding, else the one it inherits, else UTF-8. */
	public static EffectiveEncoding getEffectiveDefaultEncoding(IVersionConfigAPI versionConfigAPI, Long versionConfigId) {
		for (Long id = versionConfigId; id != null;) {
			XmVersionConfigPO config = versionConfigAPI.findVersionConfigs(CallerContext.getSessionIdWithModel(), Collections.singleton(id)).get(id);
			if (config == null) {
				break;
			}
			if (config.getDefaultEncoding() != null) {
				return new EffectiveEncoding(config.getDefaultEncoding());
			}
			id = config.getParentConfigId();
		}
		return new EffectiveEncoding(Encoding.UTF_8);
	}
}
