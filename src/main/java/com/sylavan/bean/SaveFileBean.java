/*
 * Upload reply whose detail carries the URL of the saved file.
 */
package com.sylavan.bean;

/**
 * 上传文件-实体
 */
public class SaveFileBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public String fileUrl;
    }
}
