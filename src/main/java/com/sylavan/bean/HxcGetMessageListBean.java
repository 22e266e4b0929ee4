/*
 * Response of the moment message list. detail.msgList has one entry per comment, like or admin
 * deletion, with the poster's name, avatar and time, a media preview, and a read flag that
 * MessageTabFragment counts.
 */
package com.sylavan.bean;

import java.util.ArrayList;

/**
 * 圈子消息列表-实体
 */
public class HxcGetMessageListBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<MsgListBean> msgList;
    }

    public static class MsgListBean {
        public String msgType; // "1" 评论, "2" 点赞, "3" 被管理员删除
        public String mdType; // "0" 文本, "1" 图片, 其它 视频
        public String mId;
        public String putNickName;
        public String putTime;
        public String mContent; // 圈子内容
        public String content; // 评论内容
        public String putUserAvatar;
        public String mdPreviewUrl;
        public String isRead; // "0" 未读
    }
}
