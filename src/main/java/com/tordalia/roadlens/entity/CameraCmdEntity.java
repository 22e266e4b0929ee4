/*
 * Holds one CameraCmd under detail, beside the SuperInfo fields.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenDeviceResourceRequest.
 */
public class CameraCmdEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public CameraCmd detail;
}
