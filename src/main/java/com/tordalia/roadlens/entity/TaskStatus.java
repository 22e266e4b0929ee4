/*
 * Holds the state code of one resource request, all as text, together with the resulting file's
 * play link, id and time, and the vehicle's speed, altitude and position.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * State of a resource request: "1","3","4" running, "6" done, "2","5","7","8" failed.
 */
public class TaskStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    public String status;
    public String playUrl;
    public String resourceFileId;
    public String fileTime;
    public String speed;
    public String vehicleAltitude;
    public String posLatitude;
    public String posLongitude;
}
