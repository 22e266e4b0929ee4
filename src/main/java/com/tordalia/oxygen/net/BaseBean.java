/*
 * Gson-mapped common response fields; @Expose matters only when Gson filters on it.
 */
package com.tordalia.oxygen.net;

import com.google.gson.annotations.Expose;

public class BaseBean {
	@Expose
	public String cmd;
	@Expose
	public int result;
	@Expose
	public String note;
	@Expose
	public int ver;
}
