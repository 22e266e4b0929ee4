/*
 * Holds the advert list answer as detail.advertList, beside the fields SuperInfo provides.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response of roadlenAdvertList.
 */
public class AdEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public Detail detail;

    /**
     * Inner holder that matches the JSON's detail object.
     */
    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<Ad> advertList;
    }
}
