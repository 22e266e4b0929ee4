/*
 * Pairs a service type code with a display name, an optional note, an icon resource id and an
 * image URL. toString returns only typeName.
 */
package com.sylavan.bean;

public class VehicleStyle {

	public int					drawableId;
	public String				typeName;
	public String				note;
	public String				imageUrl;
	public String				serviceType;

	/**
	 * Leaves note and imageUrl null and drawableId at 0.
	 */
	public VehicleStyle(String serviceType, String typeName) {
		this.serviceType = serviceType;
		this.typeName = typeName;
	}

	public VehicleStyle(String serviceType, String typeName, String note, int drawableId) {
		this.serviceType = serviceType;
		this.typeName = typeName;
		this.note = note;
		this.drawableId = drawableId;
	}

	@Override
	public String toString() {
		return typeName;
	}
}
