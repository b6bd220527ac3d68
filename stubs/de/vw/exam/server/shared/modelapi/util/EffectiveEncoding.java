/* Stand-in for the EXAM server's EffectiveEncoding: the default encoding in effect for a configuration. */
package de.vw.exam.server.shared.modelapi.util;

import de.vw.exam.shared.ws1.basetypes.Encoding;

public class EffectiveEncoding {

	private final Encoding encoding;

	public EffectiveEncoding(Encoding encoding) {
		this.encoding = encoding;
	}

	public Encoding getEncoding() {
		return encoding;
	}
}
