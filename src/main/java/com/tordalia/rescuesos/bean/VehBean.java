/*
 * Reply bean for a city's rescue vehicles: a retCode plus a list giving each vehicle's GPS status,
 * offered rescue types, position as doubles and heading angle as a float.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 城市内救援车辆，retCode 1 表示查询成功 */
public class VehBean extends OFBaseBean {
	public int retCode;
	public List<VehListBean> vehList;

	public static class VehListBean {
		/** 1 表示定位有效 */
		public int vehGpsStatus;
		/** 可提供的救援类型，逗号分隔 */
		public String rescueType;
		public double posLat;
		public double posLon;
		public float angle;
	}
}
