/*
 * One captured media item: thumbnail and play URLs, place and time, position, heading and
 * conditions, all kept as server strings.
 */
package com.tordalia.myyAggregation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Java serialization does not save the marker fields inherited from MyMarker.
 */
public class Resource extends MyMarker implements Serializable{
	@Expose
	public String thumbUrl;
	@Expose
	public String resourceId;
	@Expose
	public String playUrl;
	@Expose
	public String location;
	@Expose
	public String createTime;
	@Expose
	public String posLongitude;
	@Expose
	public String posLatitude;
	@Expose
	public String posDirection;
	@Expose
	public String outsideAirTemp;
	@Expose
	public String vehicleWeather;
	@Expose
	public String fileType;//文件类型
	@Expose
	public String vehicleSpeed; //车速
	@Expose
	public String deviceId;	//设备Id
	@Expose
	public String distanceTime;	//距离资源的位置开始时间
	@Expose
	public String vehicleId;
}
