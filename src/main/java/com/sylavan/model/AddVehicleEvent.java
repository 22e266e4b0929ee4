/*
 * Event with no data; its type alone is the signal.
 */
package com.sylavan.model;

/**
 * 添加车辆刷新事件
 */
public class AddVehicleEvent {
	public AddVehicleEvent() {
	}
}
