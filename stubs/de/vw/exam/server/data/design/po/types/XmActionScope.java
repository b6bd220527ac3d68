/* Stand-in for the EXAM server's XmActionScope: an action generates per element version, version picker or configuration. */
package de.vw.exam.server.data.design.po.types;

public enum XmActionScope {
	ELEMENT_VERSION, VERSION_PICKER, VERSION_CONFIG;

	public String getName() {
		return name();
	}
}
