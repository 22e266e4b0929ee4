/*
 * Response telling whether a user name is already registered, as a string flag.
 */
package com.sylavan.bean;

/**
 * 用户名是否存在-实体
 */
public class HxcUserNameExistsBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public String exists; // "0" 未注册, "1" 已注册
    }
}
