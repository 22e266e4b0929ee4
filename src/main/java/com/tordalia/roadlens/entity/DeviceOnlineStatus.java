package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * roadlenDevice is 1 when a device is bound, deviceOnline is 1 when it is online.
 */
public class DeviceOnlineStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    public int roadlenDevice;
    public int deviceOnline;
}
