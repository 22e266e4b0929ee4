/*
 * Shared response fields: paging counts, command name, and a result code with its note.
 */
package com.tordalia.myyAggregation.base;

public class BaseBean {
	public int pageNo;
	public int totalRecordNum;
	public int pages;
	public String cmd;
	public int result;
	public String resultNote;
}
