package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Weather, outside temperature and heading (degrees as text) reported by a device's car.
 */
public class CarInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String weather;
    public String outsideAirTemp;
    public String posDirection;
}
