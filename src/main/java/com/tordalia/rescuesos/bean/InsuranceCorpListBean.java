/*
 * Parsed list of insurance companies; RescueInsuranceAdapter shows each CorpInfo name as one row.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 保险公司列表 */
public class InsuranceCorpListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<CorpInfo> corpList;
	}

	public static class CorpInfo {
		public String name;
	}
}
