/*
 * Two levels only: each top-level entry lists its cities in subRegion, and both levels carry a
 * label and a code.
 */
package com.tordalia.rescuesos.bean;

import java.util.List;

/** assets/region.json：省（直辖市）及其城市的名称与行政区划代码 */
public class RegionBean {
	public List<SubRegionBeanX> subRegion;

	public static class SubRegionBeanX {
		public String label;
		public String code;
		public List<SubRegionBean> subRegion;

		public static class SubRegionBean {
			public String label;
			public String code;
		}
	}
}
