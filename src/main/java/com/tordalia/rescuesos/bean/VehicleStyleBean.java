/*
 * Reply bean for a vehicle style query: detail.dataList holds the styles, each with its id, name,
 * displacement and transmission type, all as strings.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 车系下的车型 */
public class VehicleStyleBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<VehicleStyle> dataList;
	}

	public static class VehicleStyle {
		public String styleId;
		public String styleName;
		public String displacement;
		public String transmissionType;
	}
}
