/*
 * One like on a Moment, giving the liking user's id, nickname and avatar, plus the like's id and
 * time.
 */
package com.sylavan.bean;

import com.google.gson.annotations.Expose;

public class Thumb {
    @Expose
    public String userId;
    @Expose
    public String nickName;
    @Expose
    public String tbId;
    @Expose
    public String userAvatar;
    @Expose
    public String tbTime;
}
