// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.entity.CancelReq
// A request to cancel a rescue case.
package com.jsecode.didilibrary.entity;

public class CancelReq {
	private String caseId;
	private int cancelReason;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public int getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(int cancelReason) {
		this.cancelReason = cancelReason;
	}
}
