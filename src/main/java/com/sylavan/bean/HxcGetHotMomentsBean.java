package com.sylavan.bean;

/**
 * 热门圈子-实体; VerticalMarqueeView scrolls through its moments.
 */
public class HxcGetHotMomentsBean extends XErBaseBean {

    public static class Moment {
        public String content;
        public int mediaNum; // 媒体数量
        public String mediaType; // "1" 图片
    }
}
