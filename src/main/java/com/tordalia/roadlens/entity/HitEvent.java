package com.tordalia.roadlens.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One collision: its pictures and videos; picNum and videoNum (integer text) count the files the
 * device took, uploaded or not.
 */
public class HitEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String eventTime;
    public ArrayList<FileResource> picList;
    public String picNum;
    public ArrayList<FileResource> videoList;
    public String videoNum;
}
