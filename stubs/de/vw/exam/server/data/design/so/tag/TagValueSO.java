/* Stand-in for the EXAM server's TagValueSO: the value of one tag definition. */
package de.vw.exam.server.data.design.so.tag;

public class TagValueSO {

	private final String tagDefId;
	private final String value;

	/** @param tagDefId XML id of the tag definition; value may be null */
	public TagValueSO(String tagDefId, String value) {
		this.tagDefId = tagDefId;
		this.value = value;
	}

	public String getTagDefId() {
		return tagDefId;
	}

	public String getValue() {
		return value;
	}
}
