package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Glance count charged for one resource, as integer text; "0" means nothing was charged.
 */
public class GlanceConsume implements Serializable {
    private static final long serialVersionUID = 1L;

    public String deduction;
}
