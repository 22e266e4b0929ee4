/*
 * Product recommendation reply whose detail.productList holds one ProductInfo for each product.
 */
package com.sylavan.bean;

import java.util.ArrayList;

/**
 * 商品推荐-实体
 */
public class ProductBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<ProductInfo> productList;
    }

    public static class ProductInfo {
        public String id;
        public String name; // 商品名称
        public String parentName; // 车型
        public String level; // 商品级别
        public String priceRange; // 价格区间
        public String imageUrl; // 商品图片
        /**
         * A single String, not a collection.
         */
        public String displacementList; // 车型排量
        /**
         * The count arrives as a string and needs parsing before use as a number.
         */
        public String galleryCount; // 画廊图片数
    }
}
