/*
 * Event with no data; only its type carries meaning.
 */
package com.sylavan.model;

/**
 * 编辑车辆刷新事件
 */
public class EditEvent {
	public EditEvent() {
	}
}
