package com.sylavan.net.json.respone;

import java.util.List;

/**
 * The nearby vehicles of one service type.
 */
public class ServiceTypeVehicle {
	private String serviceType;
	private List<Vehicle> vehicleList;

	public String getServiceType() {
		return serviceType;
	}

	public List<Vehicle> getVehicleList() {
		return vehicleList;
	}
}
