package com.sylavan.bean;

import java.util.ArrayList;

/**
 * 车辆品牌-实体; the logo URL is VecInitBean's vehicleLogoDirec + logoPath, and the lists are
 * grouped by sortTag (first letter).
 */
public class BrandBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<BrandInfo> dataList;
    }

    public static class BrandInfo {
        public String id;
        public String name; // 品牌名称
        public String logoPath; // 品牌logo
        public String sortTag; // 首字母
    }
}
