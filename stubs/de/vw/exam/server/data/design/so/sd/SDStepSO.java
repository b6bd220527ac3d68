/* Stand-in for the EXAM server's SDStepSO: any step of a sequence diagram. */
package de.vw.exam.server.data.design.so.sd;

public abstract class SDStepSO {

	private final String localId;
	private String stepText = "";
	private boolean commentedOut;
	private boolean documentStepInReport;

	protected SDStepSO(String localId) {
		this.localId = localId;
	}

	public String getLocalId() {
		return localId;
	}

	public String getStepText() {
		return stepText;
	}

	public void setStepText(String stepText) {
		this.stepText = stepText == null ? "" : stepText;
	}

	public boolean isCommentedOut() {
		return commentedOut;
	}

	public void setCommentedOut(boolean commentedOut) {
		this.commentedOut = commentedOut;
	}

	public boolean isDocumentStepInReport() {
		return documentStepInReport;
	}

	public void setDocumentStepInReport(boolean documentStepInReport) {
		this.documentStepInReport = documentStepInReport;
	}
}
