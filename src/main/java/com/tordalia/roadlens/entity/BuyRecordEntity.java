package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Response of roadlenPackageOrderList: a user's package orders, newest first; status "1" is paid,
 * createTime is yyyy-MM-dd HH:mm:ss.
 */
public class BuyRecordEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public Detail detail;

    public static class Detail {
        public ArrayList<BuyRecord> orderList;
    }

    public static class BuyRecord {
        public String packageName;
        public String price;
        public String status;
        public String createTime;
    }
}
