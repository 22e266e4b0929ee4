package com.sylavan.bean;

import java.util.List;

/**
 * 圈子评论列表-实体
 */
public class HxcGetReviewListBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public List<ReviewBean> reviewList;
    }

    /**
     * One comment; the to-user fields are empty for a comment on the moment itself.
     */
    public static class ReviewBean {
        public String mId;
        public String reId;
        public String userId;
        public String userAvatar;
        public String nickName;
        public String toUserNickName;
        public String toUserId;
        public String toUserAvatar;
        public String content;
        public String reTime;
        public String status;
    }
}
