/*
 * Every field is plain text filled by name from the server's JSON; nothing is parsed or checked
 * here, so callers convert numbers such as speed or coordinates themselves.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * The latest clip taken at a hot spot.
 */
public class LocationLast implements Serializable {
    private static final long serialVersionUID = 1L;

    public String playUrl;
    public String resourceFileId;
    public String location;
    public String resourceTime;
    public String speed;
    public String weather;
    public String outsideAirTemp;
    public String posDirection;
    public String posLatitude;
    public String posLongitude;
    public String vehicleAltitude;
}
