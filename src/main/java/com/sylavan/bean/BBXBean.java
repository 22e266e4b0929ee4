package com.sylavan.bean;

/**
 * 城市便民服务列表-实体; bbx holds the ids of the services open in the city
 * (aidaijia, pig84, weizhangchaxun).
 */
public class BBXBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public String[] bbx;
    }
}
