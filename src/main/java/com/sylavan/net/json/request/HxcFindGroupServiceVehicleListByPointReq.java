package com.sylavan.net.json.request;

import java.util.List;

/**
 * Params of hxcFindGroupServiceVehicleListByPoint: the user's position (as text) and the service
 * types whose nearby vehicles are wanted.
 */
public class HxcFindGroupServiceVehicleListByPointReq {
	private String userId;
	private String posLongitude;
	private String posLatitude;
	private List<String> serviceTypeList;

	public HxcFindGroupServiceVehicleListByPointReq(String userId, String posLongitude, String posLatitude) {
		this.userId = userId;
		this.posLongitude = posLongitude;
		this.posLatitude = posLatitude;
	}

	public void setServiceTypeList(List<String> serviceTypeList) {
		this.serviceTypeList = serviceTypeList;
	}
}
