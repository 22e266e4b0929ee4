/*
 * Sign-in reply: detail carries the user's profile and region ids and names, while queryTime sits
 * at the top level beside detail.
 */
package com.sylavan.bean;

/**
 * 租户登录-实体
 */
public class SigninBean extends XErBaseBean {
    public Detail detail;

    public String queryTime; // 查询处理时间

    public static class Detail {
        public String userId;
        public String username;
        public String nickName;
        public String ownerPhotoUrl;
        public String userphone;
        public String birthday;
        public String sex;
        public String provinceId;
        public String provinceName;
        public String cityId;
        public String cityName;
    }
}
