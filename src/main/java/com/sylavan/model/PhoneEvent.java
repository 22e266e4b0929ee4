/*
 * Event with no data; its type alone is the signal.
 */
package com.sylavan.model;

/**
 * 绑定手机刷新事件
 */
public class PhoneEvent {
	public PhoneEvent() {
	}
}
