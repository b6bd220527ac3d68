/* Stand-in for the EXAM server's SDLifelineSO: the object (class) a sequence diagram call goes to. */
package de.vw.exam.server.data.design.so.sd;

public class SDLifelineSO {

	private final String clazz;

	/** @param clazz XML id of the class */
	public SDLifelineSO(String clazz) {
		this.clazz = clazz;
	}

	public String getClazz() {
		return clazz;
	}
}
