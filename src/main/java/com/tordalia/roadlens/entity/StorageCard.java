package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Number of files of one category (Constants.StorageCardEnum id) on the dash camera's card.
 */
public class StorageCard implements Serializable {
    private static final long serialVersionUID = 1L;

    public String fileCategory;
    public int count;
}
