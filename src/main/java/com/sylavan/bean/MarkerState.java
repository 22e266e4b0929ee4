package com.sylavan.bean;

/**
 * Look of a Markerable's map marker.
 */
public enum MarkerState {
    NORMAL,
    FOCUS
}
