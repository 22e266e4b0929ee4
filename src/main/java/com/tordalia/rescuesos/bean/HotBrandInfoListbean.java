/*
 * Parsed response listing hot brands, each with an id, a display name and a logo.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 热门品牌 */
public class HotBrandInfoListbean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<HotBrandInfo> dataList;
	}

	public static class HotBrandInfo {
		public String id;
		public String name;
		/** 完整图片地址 */
		public String logoPath;
	}
}
