/*
 * Reply bean for a vehicle track query: detail.objList holds the tracks, each with its last
 * latitude and longitude as doubles.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 车辆最新位置，0,0 表示无定位 */
public class ServiceObjsRealTrackBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Track> objList;
	}

	public static class Track {
		public double lastLatitude;
		public double lastLongitude;
	}
}
