/*
 * Request for one page of a device's resources, filtered by file type and resource type; the page
 * size and page number are sent as strings.
 */
package com.renredex.roadlensphoto.bean;

public class RoadlenDeviceResourceListRequest extends BaseRequestBean {
    public RoadlenDeviceResourceListRequest() {
        super();
    }

    public Params params = new Params();

    public static class Params {
        public String deviceId;
        public String userId;
        public String fileType;
        public String dataStartPoint;
        public int resourceType;
        public String onePageNum;
        public String pageNo;
    }
}
