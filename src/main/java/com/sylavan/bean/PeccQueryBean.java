/*
 * Traffic violation query result: detail.dataList holds one PeccQueryItem for each violation
 * found.
 */
package com.sylavan.bean;

import java.util.List;

/***
 * 查询违章-实体类
 *
 */
public class PeccQueryBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public List<PeccQueryItem> dataList;// 查询结果列表数据
        public String queryTime; // 查询时间
    }

    public static class PeccQueryItem {
        public String date; // 违章时间
        public String address;// 违章地点
        /**
         * Points and fine are strings, so they must be parsed before any summing.
         */
        public String point; // 扣分数
        public String money;//罚款
        public String num;//车牌号
        public String detail;// 详细描述
    }
}
