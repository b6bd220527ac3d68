/* Stand-in for the EXAM server's StandardSubGeneratorId: numeric ids of the standard sub-generators. */
package de.vw.exam.server.generator.base.api;

public enum StandardSubGeneratorId {
	PYTHON_CODE_GENERATOR((short)3);

	private final short shortValue;

	StandardSubGeneratorId(short shortValue) {
		this.shortValue = shortValue;
	}

	public short getShortValue() {
		return shortValue;
	}
}
