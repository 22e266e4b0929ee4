/*
 * Serializable response header with the result, its note and the command. The page count is an
 * int, while the total record count is kept as a string.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public class SuperInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String result;
    public String resultNote;
    public String cmd;
    public int pages;
    public String totalRecordNum;
}
