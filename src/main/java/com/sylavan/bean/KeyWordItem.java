package com.sylavan.bean;

/**
 * One place suggestion of the address search.
 */
public class KeyWordItem {
    public String name;
    public String city;
    public String district;
    public String business;
    public String cityid;
    public double lat;
    public double lng;
}
