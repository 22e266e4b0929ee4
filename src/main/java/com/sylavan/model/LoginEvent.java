/*
 * Event with no data; posting its type is the whole message.
 */
package com.sylavan.model;

/**
 * 登录成功后刷新事件
 */
public class LoginEvent {
	public LoginEvent() {
	}
}
