/*
 * One review on a Moment, filled through its @Expose fields. The toUser fields name a second user
 * besides the author, and status and reTime stay plain strings.
 */
package com.sylavan.bean;

import com.google.gson.annotations.Expose;

public class Review {
    @Expose
    public String reId;
    @Expose
    public String userId;
    @Expose
    public String nickName;
    @Expose
    public String userAvatar;
    @Expose
    public String content;
    @Expose
    public String toUserId;
    @Expose
    public String toUserNickName;
    @Expose
    public String toUserAvatar;
    @Expose
    public String status;
    @Expose
    public String reTime;
}
