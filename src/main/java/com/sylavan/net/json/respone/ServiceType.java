package com.sylavan.net.json.respone;

/**
 * A service a vehicle offers (id 200..207, 300..304, 500, 501).
 */
public class ServiceType {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
