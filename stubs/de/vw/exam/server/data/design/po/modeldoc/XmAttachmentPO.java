/* Stand-in for the EXAM server's XmAttachmentPO: detail of an attachment-like element (name, file type, content). */
package de.vw.exam.server.data.design.po.modeldoc;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.structure.XmSharedReadonlyBlobPO;

public class XmAttachmentPO extends XmElementDetailPO {

	private final String name;
	private final String fileType;
	private final XmSharedReadonlyBlobPO content;

	public XmAttachmentPO(String name, String fileType, XmSharedReadonlyBlobPO content) {
		this.name = name;
		this.fileType = fileType;
		this.content = content;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getFileType() {
		return fileType;
	}

	public XmSharedReadonlyBlobPO getContent() {
		return content;
	}
}
