/*
 * Parsed response holding the brand list, which CarBrandListAdapter groups by the first letter of
 * sortTag.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 全部品牌，按 sortTag（首字母）排好序 */
public class BrandBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<BrandInfo> dataList;
	}

	public static class BrandInfo {
		public String id;
		public String name;
		public String sortTag;
	}
}
