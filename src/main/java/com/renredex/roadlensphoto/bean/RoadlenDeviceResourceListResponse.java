/*
 * Response carrying a page of device resources; each Resource keeps its coordinates, date and time
 * as strings and links to a playback URL and a thumbnail.
 */
package com.renredex.roadlensphoto.bean;

import java.util.List;

public class RoadlenDeviceResourceListResponse extends BaseResponseBean {
    /**
     * Not initialised here, so it stays null unless the response sets it.
     */
    public Detail detail;

    public static class Detail {
        public List<Resource> resources;
    }

    public static class Resource {
        public String resourceId;
        public String fileName;
        public String posLatitude;
        public String posLongitude;
        public String type;/*1视频 2图片*/
        public String date;
        public String time;
        public String bussinessType;/*1常规 2 撞击事件*/
        public String eventType;/*1常规 2 撞击事件 */
        public String playUrl;/*视频播放地址*/
        public String thumbImageUrl;/*缩略图的地址*/
    }

}
