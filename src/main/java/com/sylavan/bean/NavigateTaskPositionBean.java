/*
 * Describes a navigation task's positions. detail holds the initial and current positions, each
 * with sender and receiver coordinates, along with time and status strings.
 */
package com.sylavan.bean;

/**
 * 导航任务位置-实体
 */
public class NavigateTaskPositionBean extends XErBaseBean {

    public NavigateFromToBean detail;

    public class NavigateFromToBean {
        public FormToPositionBean init; // 初始位置
        /**
         * Has the same sender and receiver shape as init.
         */
        public FormToPositionBean current;
        public String startTime;
        public String initTime; // 发起请求时间
        public String endTime; // 终止时间
        public String status;
    }

    public class FormToPositionBean {
        public Position sender;
        public Position receiver;
    }

    /**
     * Coordinates arrive as strings and must be parsed before use as numbers.
     */
    public class Position {
        public String longitude;
        public String latitude;
    }
}
