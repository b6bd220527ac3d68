/* Stand-in for the EXAM server's XmSharedReadonlyBlobPO: binary content shared read-only between versions. */
package de.vw.exam.server.data.design.po.structure;

public class XmSharedReadonlyBlobPO {

	private final byte[] data;

	public XmSharedReadonlyBlobPO(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
