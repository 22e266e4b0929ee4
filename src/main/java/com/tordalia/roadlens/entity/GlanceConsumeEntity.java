/*
 * Holds the glance charge under detail, beside the SuperInfo fields.
 */
package com.tordalia.roadlens.entity;

/**
 * Response of roadlenTakealookConsume.
 */
public class GlanceConsumeEntity extends SuperInfo {
    private static final long serialVersionUID = 1L;

    public GlanceConsume detail;
}
