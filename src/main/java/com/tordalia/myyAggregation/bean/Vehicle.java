/*
 * A vehicle on the map: its ids, device and online flag, allowTakelook, position and heading,
 * owner, and plate number, all as server strings.
 */
package com.tordalia.myyAggregation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Vehicle extends MyMarker implements Serializable{
	@Expose
	public String vehicleId;
	@Expose
	public String thumbUrl;
	@Expose
	public String deviceId;
	@Expose
	public String deviceOnline;  //是否在线
	@Expose
	public String allowTakelook;
	@Expose
	public String posDirection;
	@Expose
	public String posLongitude;
	@Expose
	public String posLatitude;
	@Expose
	public String ownerUserId;
	@Expose
	public String ownerName;
	@Expose
	public String lpno;//车牌号
}
