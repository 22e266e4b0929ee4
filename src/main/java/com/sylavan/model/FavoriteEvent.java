/*
 * Event with no data; its type alone is the signal.
 */
package com.sylavan.model;

/**
 * 收藏车辆刷新事件
 */
public class FavoriteEvent {
	public FavoriteEvent() {
	}
}
