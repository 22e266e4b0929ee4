package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * One advert. Flags are "1" for yes; job times use yyyy-MM-dd HH:mm:ss.
 */
public class Ad implements Serializable {
    private static final long serialVersionUID = 1L;

    public String status;
    public String locationBeforeDevicePlay;
    public String isTimedJob;
    public String jobStartTime;
    public String jobEndTime;
    public String playType;
    public String picUrl;
}
