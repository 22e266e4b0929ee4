package com.sylavan.net.json.respone;

/**
 * Envelope of a Loader response; detail is the command's own payload.
 */
public class RespResult<T> {
	private int result;
	private T detail;

	public int getResult() {
		return result;
	}

	public T getDetail() {
		return detail;
	}
}
