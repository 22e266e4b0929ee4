/*
 * Carries one phone location fix: createBy sets latitude and longitude, and city stays null until
 * setCity runs. Before a city is set, toString gives for example
 * MyLocUpdateEvent[31.2,121.5,null].
 */
package com.tordalia.rescuesos.event;

/**
 * 手机定位更新
 */
public class MyLocUpdateEvent {
	private double lat;
	private double lon;
	private String city;

	public static MyLocUpdateEvent createBy(double lat, double lon) {
		MyLocUpdateEvent event = new MyLocUpdateEvent();
		event.lat = lat;
		event.lon = lon;
		return event;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String toString() {
		return "MyLocUpdateEvent[" + lat + "," + lon + "," + city + "]";
	}
}
