/*
 * Reply bean for a series query: detail.dataList holds the series, each an id and a name as
 * strings.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 品牌下的车系 */
public class VehicleProductInfoV2Bean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<SeriesInfo> dataList;
	}

	public static class SeriesInfo {
		public String id;
		public String name;
	}
}
