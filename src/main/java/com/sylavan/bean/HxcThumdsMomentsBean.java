package com.sylavan.bean;

/**
 * 点赞/取消点赞/删除圈子-实体; only result is read.
 */
public class HxcThumdsMomentsBean extends XErBaseBean {
}
