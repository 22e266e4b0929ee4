/*
 * Shared fields of the response beans: command, result code and note, and paging totals.
 */
package com.renredex.roadlensphoto.bean;

import com.google.gson.annotations.Expose;

public class BaseResponseBean {
    @Expose public String cmd;
    @Expose public int result;
    @Expose public String resultNote;
    @Expose public int pages;
    @Expose public String totalRecordNum;
}
