/*
 * Service search reply: detail.dataList holds one Business for each shop found. The field names
 * use snake_case and carry no @SerializedName, so Gson matches each one directly to a JSON key of
 * the same name.
 */
package com.sylavan.bean;

import java.util.List;

/**
 * 服务搜索-实体
 */
public class ServiceListBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public List<Business> dataList;
    }

    /**
     * A non-static inner class, so code that creates one by hand needs an enclosing
     * ServiceListBean instance.
     */
    public class Business {
        public String address;
        public String avg_price;
        public String avg_rating;
        public String business_id;
        public String business_url;
        public String city;
        public String coupon_description;
        public String coupon_id;
        public String deal_count;
        public String decoration_grade;
        public String decoration_score;
        /**
         * Distance, ratings, scores and counts are all strings and must be parsed before sorting
         * or comparing.
         */
        public String distance;
        public String has_coupon;
        public String has_deal;
        public String has_online_reservation;
        /**
         * Latitude and longitude are strings as well and need conversion before they are placed on
         * a map.
         */
        public String latitude;
        public String longitude;
        public String name;
        public String online_reservation_url;
        public String photo_count;
        public String photo_list_url;
        public String photo_url;
        public String product_grade;
        public String product_score;
        public String review_count;
        public String review_list_url;
        public String s_photo_url;
        public String service_grade;
        public String service_score;
        public String telephone;
        public String isFav; //是否收藏
    }

}
