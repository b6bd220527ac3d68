/* Stand-in for the EXAM server's VersionConfigPropertiesSO: the serialized properties of a version configuration. */
package de.vw.exam.server.data.design.so.vc;

public class VersionConfigPropertiesSO {

	private final boolean isAbstract;

	public VersionConfigPropertiesSO(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public boolean isAbstract() {
		return isAbstract;
	}
}
