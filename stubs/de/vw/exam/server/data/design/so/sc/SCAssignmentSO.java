/* Stand-in for the EXAM server's SCAssignmentSO: one interface -> implementation assignment of a system configuration. */
package de.vw.exam.server.data.design.so.sc;

public class SCAssignmentSO {

	private final String interfaceId;
	private final String implementationId;

	/** Both ids are XML ids (interface, implementation class). */
	public SCAssignmentSO(String interfaceId, String implementationId) {
		this.interfaceId = interfaceId;
		this.implementationId = implementationId;
	}

	public String getInterface() {
		return interfaceId;
	}

	public String getImplementation() {
		return implementationId;
	}
}
