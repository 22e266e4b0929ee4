/*
 * Holds the MapIcon set under detail, beside the SuperInfo fields.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenMapIcon.
 */
public class MapIconEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public MapIcon detail;
}
