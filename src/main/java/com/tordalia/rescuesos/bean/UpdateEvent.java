/*
 * Event carrying a type and an order id; RescueOrdersActivity ignores both and reloads its first
 * page on each one.
 */
package com.tordalia.rescuesos.bean;

/** 订单状态有变化，订单列表据此刷新 */
public class UpdateEvent {
	public String type;
	public String orderId;

	public UpdateEvent(String type, String orderId) {
		this.type = type;
		this.orderId = orderId;
	}
}
