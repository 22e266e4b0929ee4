package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Result of a camera command: status "6" carries the clip, any other status is polled by requestId.
 */
public class CameraCmd implements Serializable {
    private static final long serialVersionUID = 1L;

    public String status;
    public String requestId;
    public String playUrl;
    public String resourceFileId;
    public String thumbImageUrl;
    public String fileTime;
    public String location;
    public String speed;
    public String weather;
    public String outsideAirTemp;
    public String vehicleAltitude;
    public String posLatitude;
    public String posLongitude;
}
