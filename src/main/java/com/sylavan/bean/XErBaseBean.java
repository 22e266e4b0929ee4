/*
 * Extends BaseBean with @Expose paging fields (pageNo, totalRecordNum, pages) and a resultNote
 * string.
 */
package com.sylavan.bean;

import com.tordalia.oxygen.net.BaseBean;
import com.google.gson.annotations.Expose;

public class XErBaseBean extends BaseBean {
	@Expose
	public int	pageNo;
	@Expose
	public int	totalRecordNum;
	@Expose
	public int	pages;
	@Expose
	public String resultNote;
}
