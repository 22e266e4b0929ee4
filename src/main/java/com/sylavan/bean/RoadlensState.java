/*
 * Two-value state enum for road condition display.
 */
package com.sylavan.bean;

/**
 * 路况状态
 *
 */
public enum RoadlensState {
    CLICK_CAN_MIAO,
    NORMAL
}
