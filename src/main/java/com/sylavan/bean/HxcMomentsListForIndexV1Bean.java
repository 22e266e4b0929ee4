/*
 * Response wrapping the moments shown on the home map; both detail and its list carry @Expose so
 * Gson's expose-only parsing keeps them.
 */
package com.sylavan.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 首页地图圈子列表-实体; parsed with only @Expose fields.
 */
public class HxcMomentsListForIndexV1Bean extends XErBaseBean {

    @Expose
    public Detail detail;

    public static class Detail {
        @Expose
        public List<Moment> moments;
    }
}
