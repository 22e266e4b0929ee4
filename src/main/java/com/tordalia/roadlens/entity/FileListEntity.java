package com.tordalia.roadlens.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response of roadlenDeviceResourceList, one page of a device's cloud files.
 */
public class FileListEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public Detail detail;

    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<FileResource> resources;
    }
}
