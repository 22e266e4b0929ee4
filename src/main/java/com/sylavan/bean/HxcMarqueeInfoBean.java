/*
 * Response listing marquee entries, each with its text, a frequency kept as a string, and a url.
 */
package com.sylavan.bean;

import java.util.List;

/**
 * 跑马灯信息-实体
 */
public class HxcMarqueeInfoBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public List<MarqueeInfo> list;
    }

    public static class MarqueeInfo {
        public String marqueeContent;
        public String marqueeFrequency;
        public String marqueeUrl;
    }
}
