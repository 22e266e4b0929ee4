/*
 * Cost reference reply: each entry in detail.cost has an id, a distance and three cost figures,
 * all held as strings.
 */
package com.sylavan.bean;

import java.util.ArrayList;

/**
 * 费用参考-实体
 */
public class ReferenceBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<Reference> cost;
    }

    public static class Reference {
        public String id;
        public String distance;
        public String cost1;
        public String cost2;
        public String cost3;
    }
}
