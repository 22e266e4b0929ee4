/*
 * Response holding the home-page adverts. Each advert pairs a picture url and name with the link
 * it opens and a display status.
 */
package com.sylavan.bean;

import java.util.ArrayList;

/**
 * 首页广告列表-实体
 */
public class HxcAppAdvertListBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<Advertise> advertList;
    }

    public static class Advertise {
        public String status; // "1" 显示
        public String picUrl;
        public String adName;
        public String linkUrl;
    }
}
