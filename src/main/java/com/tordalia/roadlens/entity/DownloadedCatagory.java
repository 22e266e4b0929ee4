package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Files already downloaded to the phone.
 */
public class DownloadedCatagory {

    public ArrayList<FileResource> fileResources;
}
