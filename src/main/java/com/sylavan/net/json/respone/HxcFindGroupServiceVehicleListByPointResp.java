/*
 * Holds the list of ServiceTypeVehicle entries from a response; the setter stores the given
 * reference and the getter returns that same list, which is null until set.
 */
package com.sylavan.net.json.respone;

import java.util.List;

public class HxcFindGroupServiceVehicleListByPointResp {
	private List<ServiceTypeVehicle> serviceTypeVehicleList;

	public List<ServiceTypeVehicle> getServiceTypeVehicleList() {
		return serviceTypeVehicleList;
	}

	public void setServiceTypeVehicleList(List<ServiceTypeVehicle> serviceTypeVehicleList) {
		this.serviceTypeVehicleList = serviceTypeVehicleList;
	}
}
