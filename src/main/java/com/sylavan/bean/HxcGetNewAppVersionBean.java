/*
 * Response carrying the newest app version: its version number and the address to download it
 * from.
 */
package com.sylavan.bean;

/**
 * 最新版本-实体
 */
public class HxcGetNewAppVersionBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public AppVersion appVersion;
    }

    public static class AppVersion {
        public String versionNum; // 版本号
        public String downloadUrl; // 下载地址
    }
}
