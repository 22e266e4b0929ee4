package com.sylavan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One picture or video of a moment (mdType "1" picture, "2" video). playUrl is set client-side
 * for a live clip that has no stored media yet.
 */
public class Media implements Serializable {
    @Expose
    public String mdUrl;
    @Expose
    public String mdPreviewUrl;
    @Expose
    public String mdType;

    public String playUrl;
}
