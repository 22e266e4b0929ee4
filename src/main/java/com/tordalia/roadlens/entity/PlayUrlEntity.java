package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Response of roadlenDeviceResourcePlayUrl: where a picture or video of the device can be fetched.
 */
public class PlayUrlEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public Detail detail;

    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;

        public String playUrl;
    }
}
