/*
 * Event with no data; posting its type is the whole message.
 */
package com.sylavan.model;

/**
 * 认证成功后刷新事件
 */
public class AuthEvent {
	public AuthEvent() {
	}
}
