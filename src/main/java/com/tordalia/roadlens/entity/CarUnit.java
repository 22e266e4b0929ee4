/*
 * Serializable holder pairing user, object and device ids with an untyped payload.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public class CarUnit implements Serializable {

    public String userId;
    public String objId;
    public String deviceId;

    public Object data;

}
