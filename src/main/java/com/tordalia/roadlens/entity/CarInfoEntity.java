/*
 * Holds one CarInfo under detail, beside the SuperInfo fields.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenDeviceVehicleInfo.
 */
public class CarInfoEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public CarInfo detail;
}
