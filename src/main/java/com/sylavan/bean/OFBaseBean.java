/*
 * Standard response envelope: a result code, notes, a version and paging counters (pages, pageNo,
 * totalRecordNum).
 */
package com.sylavan.bean;

/**
 * platform返回数据的标准格式
 */
public class OFBaseBean {

    public int result;
    public int pages;
    public String cmd;
    public String note;
    public String resultNote;
    public int ver;
    public int totalRecordNum;
    public int pageNo;
    public String queryTime;// 查询时间

}
