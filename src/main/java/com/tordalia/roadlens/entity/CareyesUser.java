package com.tordalia.roadlens.entity;

/**
 * Response of the camera's /careyes/login; the token authorises every later camera call.
 */
public class CareyesUser extends CareyesSuperInfo {
    private static final long serialVersionUID = 1L;

    public String token;

    public String getToken() {
        return token;
    }
}
