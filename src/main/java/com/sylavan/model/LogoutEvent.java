/*
 * Event with no data; only its type carries meaning.
 */
package com.sylavan.model;

/**
 * 注销刷新事件
 */
public class LogoutEvent {
	public LogoutEvent() {
	}
}
