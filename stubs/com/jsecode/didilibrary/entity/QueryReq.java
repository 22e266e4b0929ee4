// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.entity.QueryReq
// A request to follow a rescue case.
package com.jsecode.didilibrary.entity;

public class QueryReq {
	private String caseId;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
}
