/*
 * Map grid cell read from the server: corner and center coordinates kept as strings, counts, and
 * the vehicles and resources inside it.
 */
package com.tordalia.myyAggregation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * MyMarker is not Serializable, so Java serialization skips the marker and its icons.
 */
public class Grid extends MyMarker implements Serializable{
	@Expose
	public String bottomLeftLatitude;
	@Expose
	public String bottomLeftLongitude;
	@Expose
	public String centerLatitude;
	@Expose
	public String centerLongitude;
	@Expose
	public String topRightLatitude;
	@Expose
	public String topRightLongitude;
	@Expose
	public String vehicleCount;
	@Expose
	public String onlineRoadlensVehicleCount;
	@Expose
	public String resourceCount;
	@Expose
	public List<Vehicle> vehicleList;
	@Expose
	public List<Resource> resourceList;
}
