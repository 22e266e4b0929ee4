/*
 * Response of a page-view update, returning the moment's new view count.
 */
package com.sylavan.bean;

/**
 * 更新浏览量-实体
 */
public class HxcUpdatePageViewBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public int pageViewNum;
    }
}
