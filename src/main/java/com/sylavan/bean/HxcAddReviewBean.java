package com.sylavan.bean;

/**
 * 发表评论-实体; detail.review is the comment as stored.
 */
public class HxcAddReviewBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public HxcGetReviewListBean.ReviewBean review;
    }
}
