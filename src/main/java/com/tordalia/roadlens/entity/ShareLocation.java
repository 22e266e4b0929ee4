package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * A ranked hot spot; latitude and longitude are GCJ-02 decimal text.
 */
public class ShareLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String locationId;
    public String location;
    public String clickCount;
    public String latitude;
    public String longitude;
}
