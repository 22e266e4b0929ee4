/*
 * Response carrying the user's base settings, here only the instant-upload switch as an int.
 */
package com.sylavan.bean;

/**
 * 用户基本设置-实体
 */
public class HxcGetUserBaseBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public UserBase userBase;
    }

    public static class UserBase {
        public int miaoPost; // 秒传 1 开, 0 关
    }
}
