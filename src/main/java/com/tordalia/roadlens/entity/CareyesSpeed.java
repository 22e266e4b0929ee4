package com.tordalia.roadlens.entity;

/**
 * Response of the camera's /careyes/speed, speed in km/h as text.
 */
public class CareyesSpeed extends CareyesSuperInfo {
    private static final long serialVersionUID = 1L;

    public String speed;
}
