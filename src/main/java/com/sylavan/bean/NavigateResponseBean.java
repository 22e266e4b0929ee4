/*
 * Carries the taskId that the server returns in detail once a trip is created.
 */
package com.sylavan.bean;

/**
 * 创建行程-实体
 */
public class NavigateResponseBean extends XErBaseBean {
    public ResponseBean detail;

    public class ResponseBean {
        public String taskId;
    }
}
