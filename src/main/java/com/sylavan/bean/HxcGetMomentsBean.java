package com.sylavan.bean;

/**
 * 圈子详情-实体; detail.moments is a single moment, not a list.
 */
public class HxcGetMomentsBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public Moments moments;
    }

    public static class Moments extends Moment {
    }
}
