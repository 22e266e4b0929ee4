/*
 * Holds one LocationLast under detail, beside the SuperInfo fields.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenLocationLastResource.
 */
public class LocationLastEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public LocationLast detail;
}
