/*
 * Response bean whose detail.bind reports the binding state; detail is created eagerly, so it is
 * non-null after construction.
 */
package com.renredex.roadlensphoto.bean;

public class CheckUserBindRoadlenDeviceResponse extends BaseResponseBean {
    public CheckUserBindRoadlenDeviceResponse() {
        super();
    }

    public Detail detail = new Detail();

    public static class Detail {
        public int bind;
    }

}
