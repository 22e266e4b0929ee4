/*
 * Response shape for cities grouped by first letter. detail.letterList holds the letter groups,
 * and each group lists its cities with their city and province ids.
 */
package com.sylavan.bean;

import java.util.ArrayList;

/**
 * 按首字母分组的城市-实体; a letter of "" or "0" groups the hot cities.
 */
public class CityTreeFirstLetterBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<ProvinceInfo> letterList;
    }

    public static class ProvinceInfo {
        public String letter;
        public ArrayList<CityInfo> cityList;
    }

    public static class CityInfo {
        public String cityId;
        public String cityName;
        public String provinceId;
    }
}
