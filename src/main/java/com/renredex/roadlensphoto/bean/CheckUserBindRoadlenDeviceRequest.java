/*
 * Request bean asking whether a user is bound to a device; userId is nested under a params object.
 */
package com.renredex.roadlensphoto.bean;

public class CheckUserBindRoadlenDeviceRequest extends BaseRequestBean {
    public CheckUserBindRoadlenDeviceRequest() {
        super();
    }

    public Params params = new Params();

    public static class Params {
        public String userId;
    }
}
