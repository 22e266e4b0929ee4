package com.sylavan.net.json.request;

/**
 * Body of a Loader request: serialized with Gson to {"cmd":...,"params":...}.
 */
public class ReqParam<T> {
	private String cmd;
	private T params;

	public ReqParam(String cmd, T params) {
		this.cmd = cmd;
		this.params = params;
	}
}
