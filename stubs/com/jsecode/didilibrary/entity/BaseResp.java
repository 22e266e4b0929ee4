// Stand-in for the DiDi rescue-dispatch library's com.jsecode.didilibrary.entity.BaseResp
// The dispatcher's answer to a request.
package com.jsecode.didilibrary.entity;

public class BaseResp {
	private int retCode;
	private String retMsg;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
}
