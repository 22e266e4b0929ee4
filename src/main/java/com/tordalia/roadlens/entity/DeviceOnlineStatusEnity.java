/*
 * Holds the bound and online flags under detail, beside the SuperInfo fields.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenDeviceOnlineStatus.
 */
public class DeviceOnlineStatusEnity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public DeviceOnlineStatus detail;
}
